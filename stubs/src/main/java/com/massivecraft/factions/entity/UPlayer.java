/*
 * Stand-in for Factions' UPlayer: one per player, with the faction, role and title that the host sets.
 * Players of one faction relate as the other's role; other pairs as set between their factions, else NEUTRAL.
 */
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class UPlayer{
	private static final Map<Player, UPlayer> uplayers = new HashMap<Player, UPlayer>();
	private static final Map<String, Rel> relations = new HashMap<String, Rel>();
	private final Player player;
	private String factionName="";
	private Rel role=Rel.MEMBER;
	private String title="";
	
	private UPlayer(Player player){
		this.player=player;
	}
	
	public static UPlayer get(Player player){
		if(!uplayers.containsKey(player)) uplayers.put(player, new UPlayer(player));
		return uplayers.get(player);
	}
	
	public static void clear(){
		uplayers.clear();
		relations.clear();
	}
	
	public static void setRelation(String faction, String other, Rel rel){
		relations.put(faction+":"+other, rel);
		relations.put(other+":"+faction, rel);
	}
	
	public void setFaction(String factionName, Rel role, String title){
		this.factionName=factionName;
		this.role=role;
		this.title=title;
	}
	
	public Rel getRelationTo(UPlayer other){
		if(other==this || (!factionName.isEmpty() && factionName.equals(other.factionName))) return other.role;
		Rel rel=relations.get(factionName+":"+other.factionName);
		return rel==null?Rel.NEUTRAL:rel;
	}
	
	public String getName(){
		return player.getName();
	}
	
	public String getFactionName(){
		return factionName;
	}
	
	public Rel getRole(){
		return role;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void sendMessage(String message){
		player.sendMessage(message);
	}
}

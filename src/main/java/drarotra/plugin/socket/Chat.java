/*
 * Cancels every chat message that nothing earlier has cancelled and sends it again itself,
 * choosing the recipients from the sender's chat mode and the toggle sets that Core holds. Each of
 * Core's seven templates is filled once per message by replaceString. Each online player is then
 * checked against the matching toggle set and their faction relation to the sender, and gets the
 * variant that fits. The constructor registers the listener, so creating the object is enough to
 * activate it.
 */
package drarotra.plugin.socket;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.UPlayer;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements Listener{
	Core core;
	
	public Chat(Core core) {
		this.core = core;
		core.getServer().getPluginManager().registerEvents(this, core);
	}
	
	/**
	 * LOWEST runs before other handlers, so the cancel below stops the server's own broadcast.
	 * Handlers at later priorities see the event already cancelled.
	 */
	@EventHandler(priority= EventPriority.LOWEST)
	public void ChatListener(AsyncPlayerChatEvent event){
		// A message already cancelled by an earlier LOWEST handler is not delivered at all.
		if(!event.isCancelled()){
			event.setCancelled(true);
			UPlayer uplayer=UPlayer.get(event.getPlayer());
			String message=event.getMessage();
			
			// Mode 0 is global, 1 is faction and 2 is ally. Any other value, such as the -1 that
			// Core sets on enable, falls to the default branch.
			int mode = core.getMode().get(uplayer.getName());
			core.getLogger().info(uplayer.getName()+" : "+message);
			
			// All seven variants are built up front, even though a mode uses at most five of them.
			String msg_ENEMY = replaceString(core.getMsgEnemy(), message, uplayer);
			String msg_NEUTRAL = replaceString(core.getMsgNeutral(), message, uplayer);
			String msg_TRUCE = replaceString(core.getMsgTruce(), message, uplayer);
			String msg_ALLY = replaceString(core.getMsgAlly(), message, uplayer);
			String msg_OWN = replaceString(core.getMsgOwn(), message, uplayer);
			String msg_MODE_FACTION = replaceString(core.getMsgModeFaction(), message, uplayer);
			String msg_MODE_ALLY = replaceString(core.getMsgModeAlly(), message, uplayer);

			switch (mode) {
			case 0: // GLOBAL
				// The sender and each recipient must both be in the global set, so toggling it off
				// stops a player both sending and receiving.
				if(core.getSetGlobal().contains(uplayer.getName())){
					for(Player p : core.getServer().getOnlinePlayers()){
						if(core.getSetGlobal().contains(p.getName())){
							UPlayer up = UPlayer.get(p);
							Rel rel=uplayer.getRelationTo(up);
							// Checked first so that every relation of RECRUIT or higher gets the
							// own-faction template before the single relations are tested.
							if(rel.isAtLeast(Rel.RECRUIT)){
								p.sendMessage(msg_OWN);
							}else if(rel==Rel.ENEMY){
								p.sendMessage(msg_ENEMY);
							}else if(rel==Rel.NEUTRAL){
								p.sendMessage(msg_NEUTRAL);
							}else if(rel==Rel.TRUCE){
								p.sendMessage(msg_TRUCE);
							}else if(rel==Rel.ALLY){
								p.sendMessage(msg_ALLY);
							}else{
								p.sendMessage(msg_OWN);
							}
						}
					}
				}else{
					uplayer.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+"TOGGLE GLOBAL CHAT FIRST. (/C GG)");
				}
				break;
			case 1: // FACTION
				if(core.getSetFaction().contains(uplayer.getName())){
					for(Player p : core.getServer().getOnlinePlayers()){
						if(core.getSetFaction().contains(p.getName())){
							UPlayer up = UPlayer.get(p);
							Rel rel=uplayer.getRelationTo(up);
							// Only players related at RECRUIT or higher get faction-mode messages;
							// everyone else in the faction set gets nothing.
							if(rel.isAtLeast(Rel.RECRUIT)){
								p.sendMessage(msg_MODE_FACTION);
							}
						}
					}
				}else{
					uplayer.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+"TOGGLE FACTION CHAT FIRST. (/C FF)");
				}
				break;
			case 2: // ALLY
				if(core.getSetAlly().contains(uplayer.getName())){
					for(Player p : core.getServer().getOnlinePlayers()){
						if(core.getSetAlly().contains(p.getName())){
							UPlayer up = UPlayer.get(p);
							Rel rel=uplayer.getRelationTo(up);
							// isAtLeast(ALLY) admits allies and every relation ranked above them,
							// so the sender's own faction also receives ally chat.
							if(rel.isAtLeast(Rel.ALLY)){
								p.sendMessage(msg_MODE_ALLY);
							}
						}
					}
				}else{
					uplayer.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+"TOGGLE ALLY CHAT FIRST. (/C AA)");
				}
				break;
			default:
				// Reached for -1 or any mode other than 0 to 2; the message is dropped and only
				// the sender is told.
				uplayer.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"SELECT CHAT MODE FIRST. (/C G, /C F, /C A)");
			}
		}
	}
	
	/**
	 * Replaces every occurrence of each placeholder, in the order FactionName, FactionRole,
	 * NickName, FactionTitle, FactionColor, MSG. MSG goes last, so placeholder words typed in the
	 * chat text stay as typed. For example, "[FactionName]MSG" with faction "Red" and text "hi"
	 * gives "[Red]hi".
	 */
	public String replaceString(String str, String msg, UPlayer uplayer){
		String factionName=uplayer.getFactionName();
		String color;
		if(core.getColor().containsKey(factionName)){
			color=core.getColor().get(factionName); 
		}else{
			// Factions with no stored color use the white code.
			color="§f";
		}
		return str.replace("FactionName", uplayer.getFactionName()).replace("FactionRole", uplayer.getRole().name()).replace("NickName", uplayer.getName()).replace("FactionTitle", uplayer.getTitle()).replace("FactionColor", color).replace("MSG",msg);
	}
}

/*
 * Stand-in for Bukkit's Server, and the console host that plays the server for the plug-in: it reads
 * plugin.yml from the classpath, enables its main class, runs one action a line from standard input
 * (the README lists them) and at the end disables the plug-in. Players' messages go to standard output.
 */
package org.bukkit;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.UPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server{
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> commands = new HashSet<String>();
	private final PrintStream out;
	private String main;
	private JavaPlugin plugin;
	
	public Server(PrintStream out) throws Exception{
		this.out=out;
		UPlayer.clear();
		BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml"), "UTF-8"));
		boolean inCommands=false;
		for(String line=br.readLine(); line!=null; line=br.readLine()){
			if(!line.startsWith(" ")) inCommands=line.startsWith("commands:");
			if(line.startsWith("main:")){
				main=line.substring(5).trim();
			}else if(inCommands && line.matches("  \\S+:.*")){
				commands.add(line.trim().split(":")[0].toLowerCase());
			}
		}
		br.close();
		enable();
	}
	
	private void enable() throws Exception{
		plugin=(JavaPlugin)Class.forName(main).newInstance();
		plugin.init(this);
		plugin.onEnable();
	}
	
	public void stop(){
		pluginManager.disablePlugin(plugin);
	}
	
	public void run(String line) throws Exception{
		String[] w=line.trim().split("\\s+");
		Player p=players.get(w[0]);
		if(w[0].equals("join")){
			p=new Player(w[1], out);
			players.put(w[1], p);
			UPlayer.get(p).setFaction(w.length>2?w[2]:"", w.length>3?Rel.valueOf(w[3]):Rel.MEMBER, w.length>4?w[4]:"");
			pluginManager.callEvent(new PlayerJoinEvent(p));
		}else if(w[0].equals("quit")){
			pluginManager.callEvent(new PlayerQuitEvent(players.remove(w[1])));
		}else if(w[0].equals("relation")){
			UPlayer.setRelation(w[1], w[2], Rel.valueOf(w[3]));
		}else if(w[0].equals("reload")){
			stop();
			enable();
		}else if(p!=null && w.length>1 && w[1].startsWith("/")){
			String label=w[1].substring(1);
			if(commands.contains(label.toLowerCase())){
				// The return value is ignored here, while Bukkit sends the command's usage text
				// from plugin.yml when onCommand returns false, and also accepts declared aliases,
				// which this stub never reads.
				plugin.onCommand(p, new Command(label), label, Arrays.copyOfRange(w, 2, w.length));
			}
		}else if(p!=null && w.length>1){
			// The stub drops the event after the listeners run; Bukkit also broadcasts an
			// uncancelled chat line to its recipients, so here players see only what the plug-in
			// sends.
			pluginManager.callEvent(new AsyncPlayerChatEvent(p, line.trim().substring(w[0].length()).trim()));
		}else if(!line.trim().isEmpty()){
			System.err.println("not understood: "+line);
		}
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}
	
	public JavaPlugin getPlugin(){
		return plugin;
	}
	
	public static void main(String[] args) throws Exception{
		Server server=new Server(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for(String line=in.readLine(); line!=null; line=in.readLine()){
			server.run(line);
		}
		server.stop();
	}
}

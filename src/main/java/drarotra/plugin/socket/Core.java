/*
 * Main plugin class, holding all state the listeners share: seven chat templates read from
 * config.bm, a faction-to-color map read from fcolor.bm, three per-player toggle sets and a
 * per-player chat mode. onEnable registers Chat and Join, loads both files and gives players
 * already online mode -1. onDisable saves only the color map. The /c command edits the sets, the
 * mode or the sender's faction color, and replies with getStates. Chat reads everything through
 * the getters, which return the live collections.
 */
package drarotra.plugin.socket;

import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.UPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin{
	/**
	 * Set when config.bm was missing, so that onEnable reads again and loads the defaults initFile
	 * just wrote.
	 */
	boolean readAgain=false;
	/**
	 * Templates containing the placeholder words that Chat.replaceString substitutes.
	 */
	String msg_ENEMY, msg_NEUTRAL, msg_TRUCE, msg_ALLY, msg_OWN, msg_MODE_FACTION, msg_MODE_ALLY;
	// Chat reads these on the async chat thread while commands and joins change them.
	Set<String> set_global = ConcurrentHashMap.newKeySet();
	Set<String> set_ally = ConcurrentHashMap.newKeySet();
	Set<String> set_faction = ConcurrentHashMap.newKeySet();
	/**
	 * Player name to mode: 0 global, 1 faction, 2 ally, -1 none chosen yet.
	 */
	Map<String, Integer> p_mode = new ConcurrentHashMap<String, Integer>();
	/**
	 * Faction name to a formatting code taken from Color.getColor.
	 */
	Map<String, String> fcolors = new ConcurrentHashMap<String, String>();
	
	@Override
	public void onEnable() {
		new Chat(this);
		new Join(this);
		
		// On first run this call writes the defaults and sets readAgain, and the second call then
		// loads them.
		readFile();
		if(readAgain) readFile();
		for(Player p:getServer().getOnlinePlayers()){
			// Players online at enable get -1, so they must pick a mode before they can chat;
			// players who join later get 0 from Join.
			p_mode.put(p.getName(), -1);
		}
	}
	
	public void onDisable(){
		writeColorFile();
	}
	
	public void readFile(){
		// The relative path resolves against the server's working directory.
		File folder = new File("plugins/FactionChatPlus");
		if(!folder.exists()){
			folder.mkdirs();
		}
		
		try {
			FileReader fr = new FileReader("plugins/FactionChatPlus/config.bm");
			BufferedReader br = new BufferedReader(fr);
			String line=br.readLine();
			while(line!=null){
				// Lines starting with ** are skipped as comments.
				if(line.startsWith("**")){
					line=br.readLine();
					continue;
				}
				// The limit of 2 splits only at the first colon, so templates may contain colons.
				// "MSG_OWN:a:b" gives key MSG_OWN and template "a:b". Keys match without regard to
				// case, and unknown keys are ignored.
				String[] split = line.split(":",2);
				if(split[0].equalsIgnoreCase("MSG_ENEMY")){
					msg_ENEMY=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_NEUTRAL")){
					msg_NEUTRAL=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_TRUCE")){
					msg_TRUCE=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_ALLY")){
					msg_ALLY=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_OWN")){
					msg_OWN=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_MODE_FACTION")){
					msg_MODE_FACTION=split[1];
				}else if(split[0].equalsIgnoreCase("MSG_MODE_ALLY")){
					msg_MODE_ALLY=split[1];
				}
				line=br.readLine();
			}
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			// A missing config is replaced by the defaults and flagged for a second read.
			initFile();
			readAgain=true;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			FileReader fr = new FileReader("plugins/FactionChatPlus/fcolor.bm");
			BufferedReader br = new BufferedReader(fr);
			String line=br.readLine();
			// Reading stops at the first empty line as well as at end of file.
			while(line!=null && !line.equalsIgnoreCase("")){
				String[] split=line.split(":",2);
				// A faction listed twice keeps its last color.
				fcolors.put(split[0], split[1]);
				line=br.readLine();
			}
			br.close();
			fr.close();
		}catch(FileNotFoundException e){
			// A missing color file is created empty, so later reads find it.
			initColorFile();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void initFile(){
		try{
			FileWriter fw = new FileWriter("plugins/FactionChatPlus/config.bm");
			// Default templates. FactionColor appears only in the two mode templates, so the other
			// five ignore stored faction colors.
			fw.write("MSG_ENEMY:§c[FactionName][FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_NEUTRAL:§e[FactionName][FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_TRUCE:§6[FactionName][FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_ALLY:§9[FactionName][FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_OWN:§f[FactionName][FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_MODE_FACTION:§d[FACTION]FactionColor[FactionName]§d[FactionRole]§l[NickName] §r§fMSG");
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_MODE_ALLY:§2[ALLY]FactionColor[FactionName]§2[FactionRole]§l[NickName] §r§fMSG");
			fw.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	
	public void initColorFile(){
		try {
			// Opening the writer creates the file, or empties it if it exists.
			FileWriter fw = new FileWriter("plugins/FactionChatPlus/fcolor.bm");
			fw.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void writeColorFile(){
		try {
			// Truncates the file and writes one "faction:code" line per entry, the format readFile
			// parses.
			FileWriter fw = new FileWriter("plugins/FactionChatPlus/fcolor.bm");
			Set<String> factions = fcolors.keySet();
			for(String faction:factions){
				fw.write(faction+":"+fcolors.get(faction));
				fw.write(System.getProperty("line.separator"));
			}
			fw.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void writeFile(){
		try{
			FileWriter fw = new FileWriter("plugins/FactionChatPlus/config.bm");
			// Each template is written under its MSG_* key, in initFile's order, so readFile loads it.
			fw.write("MSG_ENEMY:"+msg_ENEMY);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_NEUTRAL:"+msg_NEUTRAL);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_TRUCE:"+msg_TRUCE);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_ALLY:"+msg_ALLY);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_OWN:"+msg_OWN);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_MODE_FACTION:"+msg_MODE_FACTION);
			fw.write(System.getProperty("line.separator"));
			fw.write("MSG_MODE_ALLY:"+msg_MODE_ALLY);
			fw.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true on every path, so console senders and unknown subcommands are ignored without a
	 * usage message.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(sender instanceof Player){
			if(cmd.getName().equalsIgnoreCase("c")){
				if(args.length==0){
					sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GOLD+"V 1.0 "+ChatColor.GRAY+"MADE BY EXAMPLEDEV");
					sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"/C G : GLOBAL CHAT, /C F : FACTION CHAT, /C A : ALLY CHAT");
					sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"/C GG : TOGGLE GLOBAL, /C FF : TOGGLE FACTION, /C AA : TOGGLE ALLY");
					sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"/C COLOR [COLOR] : CHANGE FACTION COLOR");
					return true;
				}else if(args.length==1){
					// "on" and "off" set all three toggles together; "gg", "ff" and "aa" below
					// flip one each.
					if(args[0].equalsIgnoreCase("on")){
						set_global.add(sender.getName());
						set_ally.add(sender.getName());
						set_faction.add(sender.getName());
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("off")){
						set_global.remove(sender.getName());
						set_ally.remove(sender.getName());
						set_faction.remove(sender.getName());
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("gg")){
						if(set_global.contains(sender.getName())){
							set_global.remove(sender.getName());
						}else{
							set_global.add(sender.getName());
						}
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("ff")){
						if(set_faction.contains(sender.getName())){
							set_faction.remove(sender.getName());
						}else{
							set_faction.add(sender.getName());
						}
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("aa")){
						if(set_ally.contains(sender.getName())){
							set_ally.remove(sender.getName());
						}else{
							set_ally.add(sender.getName());
						}
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("g")){
						// "g", "f" and "a" store modes 0, 1 and 2, the values Chat switches on.
						p_mode.put(sender.getName(), 0);
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("f")){
						p_mode.put(sender.getName(), 1);	
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("a")){
						p_mode.put(sender.getName(), 2);	
						sender.sendMessage(getStates(sender.getName()));
						return true;
					}else if(args[0].equalsIgnoreCase("color")){
						// Shows each color name written in its own color, the names that
						// Color.getColor accepts.
						sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+"§0Black §1DarkBlue §2DarkGreen §3DarkAqua §4DarkRed §5Purple §6Gold §7Gray §8DarkGray §9Blue §aGreen §bAqua §cRed §dLightPurple §eYellow §fWhite");
						return true;
					}
				}else if(args.length==2){
					if(args[0].equalsIgnoreCase("color")){
						UPlayer up = UPlayer.get((Player)sender);
						// Only roles of OFFICER or higher may set a color. "/c color gold" stores
						// "§6" under the sender's faction name, which replaceString then uses for
						// every member.
						if(up.getRole().isAtLeast(Rel.OFFICER)){
							String color=Color.getColor(args[1]);
							if(color!=null){
								fcolors.put(up.getFactionName(),color);
								sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+color+"Changed Faction color.");
							}else{
								sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"NOT AVAILABLE COLOR (Colors : /C COLOR)");
							}
						}else{
							sender.sendMessage(ChatColor.RED+""+ChatColor.BOLD+"[FACTION CHAT PLUS] "+ChatColor.RESET+ChatColor.GREEN+"LACK OF PERMISSION.");
						}
					}
					// Any two-argument command ends here, including ones other than color.
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Builds the status line sent after each command: the mode name, then a filled square for each
	 * toggle set the player is in and an empty one otherwise.
	 */
	public String getStates(String player){
		StringBuilder sb = new StringBuilder();
		sb.append(ChatColor.YELLOW + "             [ CHAT MODE : ");
		switch(p_mode.get(player)){
			case 0:
				sb.append("GLOBAL");
				break;
			case 1:
				sb.append("FACTION");
				break;
			case 2:
				sb.append(" A L L Y ");
				break;
			// Covers -1 and any other value not set by the mode commands.
			default:
				sb.append(" N O N E ");
		}
		sb.append(" ]"+ChatColor.WHITE+"    GLOBAL : "+(set_global.contains(player)?"■":"□")+ChatColor.GOLD+"    FACTION : "+(set_faction.contains(player)?"■":"□")+ChatColor.GREEN+"    ALLY : "+(set_ally.contains(player)?"■":"□"));		
		return sb.toString();
	}
	
	public String getMsgEnemy(){
		return msg_ENEMY;
	}
	public String getMsgNeutral(){
		return msg_NEUTRAL;
	}
	public String getMsgTruce(){
		return msg_TRUCE;
	}

	public String getMsgAlly(){
		return msg_ALLY;
	}

	public String getMsgOwn(){
		return msg_OWN;
	}

	public String getMsgModeFaction(){
		return msg_MODE_FACTION;
	}
	
	public String getMsgModeAlly(){
		return msg_MODE_ALLY;
	}
	
	/**
	 * The getters return the fields themselves, so changes made by Chat and Join act on this
	 * shared state.
	 */
	public Set<String> getSetGlobal(){
		return set_global;
	}
	
	public Set<String> getSetFaction(){
		return set_faction;
	}
	
	public Set<String> getSetAlly(){
		return set_ally;
	}
	
	public Map<String, Integer> getMode(){
		return p_mode;
	}
	
	public Map<String, String> getColor(){
		return fcolors;
	}
}

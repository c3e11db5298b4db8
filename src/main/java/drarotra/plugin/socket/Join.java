/*
 * Keeps per-session chat state. Joining sets the mode to global (0), and quitting removes the
 * player from the mode map and from all three toggle sets. A returning player must therefore
 * enable a toggle again, for example with /c gg or /c on, before global chat works.
 */
package drarotra.plugin.socket;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Join implements Listener{
	Core core;
	public Join(Core core) {
		this.core=core;
		core.getServer().getPluginManager().registerEvents(this, core);
	}
	
	@EventHandler
	public void playerJoinEvent(PlayerJoinEvent event){
		core.getMode().put(event.getPlayer().getName(), 0);
	}
	
	@EventHandler
	public void playerQuitEvent(PlayerQuitEvent event){
		core.getMode().remove(event.getPlayer().getName());
		core.getSetGlobal().remove(event.getPlayer().getName());
		core.getSetFaction().remove(event.getPlayer().getName());
		core.getSetAlly().remove(event.getPlayer().getName());
	}
}

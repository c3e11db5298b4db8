/* Stand-in for Bukkit's Player: a name, and every message it receives printed as "NAME <- TEXT". */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender{
	private final String name;
	private final PrintStream out;
	
	public Player(String name, PrintStream out){
		this.name=name;
		this.out=out;
	}
	
	public String getName(){
		return name;
	}
	
	public void sendMessage(String message){
		out.println(name+" <- "+message);
	}
}

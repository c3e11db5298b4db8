/* Stand-in for Bukkit's ChatColor: the colours and formats the plug-in uses, each printing as § and its code. */
package org.bukkit;

public enum ChatColor{
	/**
	 * Bukkit's ChatColor defines many more codes.
	 */
	GREEN('a'), RED('c'), GOLD('6'), GRAY('7'), YELLOW('e'), WHITE('f'), BOLD('l'), RESET('r');
	
	private final char code;
	
	ChatColor(char code){
		this.code=code;
	}
	
	@Override
	public String toString(){
		return "§"+code;
	}
}

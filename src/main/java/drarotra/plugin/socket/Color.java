/*
 * Turns a color name, matched without regard to case, into the section-sign formatting code used
 * in chat text. Any other name returns null, and Core's color command uses that null to reject the
 * input. For example, "DarkRed" and "darkred" both give "§4".
 */
package drarotra.plugin.socket;

public class Color {
	public static String getColor(String color){
		if(color.equalsIgnoreCase("black")){
			return "§0";
		}
		else if(color.equalsIgnoreCase("darkblue")){
			return "§1";
		}
		else if(color.equalsIgnoreCase("darkgreen")){
			return "§2";
		}
		else if(color.equalsIgnoreCase("darkaqua")){
			return "§3";
		}
		else if(color.equalsIgnoreCase("darkred")){
			return "§4";
		}
		else if(color.equalsIgnoreCase("purple")){
			return "§5";
		}
		else if(color.equalsIgnoreCase("gold")){
			return "§6";
		}
		else if(color.equalsIgnoreCase("gray")){
			return "§7";
		}
		else if(color.equalsIgnoreCase("darkgray")){
			return "§8";
		}
		else if(color.equalsIgnoreCase("blue")){
			return "§9";
		}
		else if(color.equalsIgnoreCase("green")){
			return "§a";
		}
		else if(color.equalsIgnoreCase("aqua")){
			return "§b";
		}
		else if(color.equalsIgnoreCase("red")){
			return "§c";
		}
		else if(color.equalsIgnoreCase("lightpurple")){
			return "§d";
		}
		else if(color.equalsIgnoreCase("yellow")){
			return "§e";
		}
		else if(color.equalsIgnoreCase("white")){
			return "§f";
		}
		return null;
	}
}

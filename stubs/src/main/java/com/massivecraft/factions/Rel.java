/* Stand-in for Factions' Rel: relations between factions from farthest to closest, then the ranks within one. */
package com.massivecraft.factions;

public enum Rel{
	ENEMY, NEUTRAL, TRUCE, ALLY, RECRUIT, MEMBER, OFFICER, LEADER;
	
	public boolean isAtLeast(Rel rel){
		return compareTo(rel)>=0;
	}
}

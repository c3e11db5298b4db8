/*
 * Drives the chat plug-in through the stub Server host, starting each test from a deleted plugins/
 * directory so the plug-in writes fresh files on enable. Each test feeds host action lines such as
 * "join", "relation", "reload", "NAME /c ..." and "NAME text", then compares the captured output,
 * where every delivered message prints as "NAME <- TEXT". All output goes through the shared bytes
 * buffer, and run empties it first so an assertion sees only its own lines. A restart goes through
 * server.stop() and then start(), and the files written by the first server are read by the next.
 */
package drarotra.plugin.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Test;

/** Runs the plug-in in the console host, from an empty plugins/ under target/, and reads what players receive. */
public class FactionChatPlusTest{
	/**
	 * Begins the plug-in's own notices, such as help, colour replies and refusals.
	 */
	static final String PREFIX="§c§l[FACTION CHAT PLUS] §r";
	/**
	 * Template keys in the order config.bm must list them after the first enable.
	 */
	static final String[] KEYS={"MSG_ENEMY", "MSG_NEUTRAL", "MSG_TRUCE", "MSG_ALLY", "MSG_OWN", "MSG_MODE_FACTION", "MSG_MODE_ALLY"};
	static final Path CONFIG=Paths.get("plugins/FactionChatPlus/config.bm");
	static final Path FCOLOR=Paths.get("plugins/FactionChatPlus/fcolor.bm");
	/**
	 * Outlives restarts: each start() wraps this same buffer again, so output keeps collecting
	 * here until run resets it.
	 */
	ByteArrayOutputStream bytes=new ByteArrayOutputStream();
	Server server;
	
	@Before
	public void startFromEmptyPlugins() throws Exception{
		if(Files.exists(Paths.get("plugins"))){
			// Reverse order puts each file before its directory, for example
			// plugins/FactionChatPlus/config.bm before plugins/FactionChatPlus before plugins;
			// File.delete returns false on a non-empty directory.
			Files.walk(Paths.get("plugins")).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		// The Server constructor also clears UPlayer's static players and relations, so factions
		// from an earlier test do not carry over.
		start();
	}
	
	void start() throws Exception{
		// Autoflush and UTF-8, so each § survives the round trip through bytes and back in run;
		// the constructor already enables the plug-in.
		server=new Server(new PrintStream(bytes, true, "UTF-8"));
	}
	
	String run(String... lines) throws Exception{
		// Drops earlier output, such as replies to set-up lines, so the result holds only what
		// these lines produced.
		bytes.reset();
		for(String line:lines){
			server.run(line);
		}
		return bytes.toString("UTF-8");
	}
	
	/**
	 * Expected status line after a mode or toggle command; toggles gives GLOBAL, FACTION and ALLY
	 * in that order, ■ on and □ off, so state("GLOBAL", "□□■") means only ALLY is on.
	 */
	static String state(String mode, String toggles){
		return "ann <- §e             [ CHAT MODE : "+mode+" ]§f    GLOBAL : "+toggles.charAt(0)+"§6    FACTION : "+toggles.charAt(1)+"§a    ALLY : "+toggles.charAt(2)+"\n";
	}
	
	@Test
	public void enableWritesDefaultTemplatesAndEmptyColorFile() throws Exception{
		List<String> lines=Files.readAllLines(CONFIG);
		// Exactly one line per key, and each value starts with a colour code.
		assertEquals(KEYS.length, lines.size());
		for(int i=0; i<KEYS.length; i++){
			assertTrue(lines.get(i).startsWith(KEYS[i]+":§"));
		}
		assertEquals(0, Files.size(FCOLOR));
	}
	
	@Test
	public void factionColorsSurviveDisableAndEnable() throws Exception{
		run("join ann Red LEADER", "ann /c color Blue");
		server.stop();
		// The LEADER's colour choice is on disk after stop, as the line "Red:§9".
		assertEquals(Arrays.asList("Red:§9"), Files.readAllLines(FCOLOR));
		start();
		// The new server has no players, so ann must join again before the colour shows in her own
		// faction chat.
		run("join ann Red LEADER", "ann /c ff", "ann /c f");
		assertEquals("ann <- §d[FACTION]§9[Red]§d[LEADER]§l[ann] §r§fhi\n", run("ann hi"));
	}
	
	@Test
	public void helpPrintsFourLines() throws Exception{
		String help=run("join ann", "ann /c");
		assertEquals(4, help.split("\n").length);
		// A bare /c prints help: the first line starts with the prefix and version, and there are
		// four lines in all.
		assertTrue(help.startsWith("ann <- "+PREFIX+"§6V 1.0 "));
	}
	
	@Test
	public void onAndOffSetAllToggles() throws Exception{
		run("join ann");
		assertEquals(state("GLOBAL", "■■■"), run("ann /c on"));
		assertEquals(state("GLOBAL", "□□□"), run("ann /c off"));
	}
	
	@Test
	public void eachToggleFlipsItsOwnChannel() throws Exception{
		run("join ann");
		String expected="";
		// gg, ff and aa each flip only their own slot: three calls turn the slots on from left to
		// right, and three more turn them off again.
		for(String toggles:new String[]{"■□□", "■■□", "■■■", "□■■", "□□■", "□□□"}){
			expected+=state("GLOBAL", toggles);
		}
		assertEquals(expected, run("ann /c gg", "ann /c ff", "ann /c aa", "ann /c gg", "ann /c ff", "ann /c aa"));
	}
	
	@Test
	public void modeCommandsChooseTheChannel() throws Exception{
		run("join ann");
		// Mode commands leave the toggles as they are; the ALLY mode name prints spaced out.
		assertEquals(state("FACTION", "□□□")+state(" A L L Y ", "□□□")+state("GLOBAL", "□□□"), run("ann /c f", "ann /c a", "ann /c g"));
	}
	
	@Test
	public void colorListsTheColors() throws Exception{
		run("join ann");
		assertEquals("ann <- "+PREFIX+"§0Black §1DarkBlue §2DarkGreen §3DarkAqua §4DarkRed §5Purple §6Gold §7Gray §8DarkGray §9Blue §aGreen §bAqua §cRed §dLightPurple §eYellow §fWhite\n", run("ann /c color"));
	}
	
	@Test
	public void officerSetsFactionColorOthersAreRefused() throws Exception{
		run("join ann Red OFFICER", "join bob Red MEMBER");
		// Colour names match regardless of case. An OFFICER may set the colour, a MEMBER is
		// refused, and an unknown name is refused.
		assertEquals("ann <- "+PREFIX+"§aChanged Faction color.\n", run("ann /c color GrEeN"));
		assertEquals("bob <- "+PREFIX+"§aLACK OF PERMISSION.\n", run("bob /c color red"));
		assertEquals("ann <- "+PREFIX+"§aNOT AVAILABLE COLOR (Colors : /C COLOR)\n", run("ann /c color pink"));
		run("ann /c on", "ann /c f");
		// The faction tag now prints in the chosen §a.
		assertEquals("ann <- §d[FACTION]§a[Red]§d[OFFICER]§l[ann] §r§fhi\n", run("ann hi"));
	}
	
	@Test
	public void globalChatGivesEachListenerTheTemplateOfItsRelation() throws Exception{
		final List<String> log=new ArrayList<String>();
		// Core logs through this logger, so the handler records one message per chat attempt.
		Logger logger=Logger.getLogger(Core.class.getName());
		logger.addHandler(new Handler(){
			public void publish(LogRecord record){
				log.add(record.getMessage());
			}
			public void flush(){
			}
			public void close(){
			}
		});
		run("join ann Red OFFICER", "join bob Red RECRUIT", "join cid Blue", "join dan Green", "join eve Gold", "join fay Pink", "join gus Red",
			"relation Red Blue ENEMY", "relation Red Gold TRUCE", "relation Red Pink ALLY",
			"ann /c on", "bob /c on", "cid /c on", "dan /c on", "eve /c on", "fay /c on");
		String line="[Red][OFFICER]§l[ann] §r§fhi\n";
		// Lines arrive in join order. The leading colour follows the relation: same faction §f,
		// ENEMY §c, no relation set (NEUTRAL) §e, TRUCE §6, ALLY §9. gus, with every toggle off,
		// receives nothing.
		assertEquals("ann <- §f"+line+"bob <- §f"+line+"cid <- §c"+line+"dan <- §e"+line+"eve <- §6"+line+"fay <- §9"+line, run("ann hi"));
		assertEquals("gus <- "+PREFIX+"TOGGLE GLOBAL CHAT FIRST. (/C GG)\n", run("gus hi"));
		// Both attempts are logged, including gus's refused one.
		assertEquals(Arrays.asList("ann : hi", "gus : hi"), log);
	}
	
	@Test
	public void factionChatReachesOnlyTheOwnFaction() throws Exception{
		run("join ann Red", "join bob Red", "join cid Red", "join dan Blue", "relation Red Blue ALLY",
			"ann /c on", "bob /c on", "dan /c on", "ann /c f", "cid /c f");
		String line="[FACTION]§f[Red]§d[MEMBER]§l[ann] §r§fhi\n";
		// Only Red players with FACTION on receive it: cid has every toggle off and dan is an
		// ally, so neither gets it. [Red] takes §f because Red has no colour set.
		assertEquals("ann <- §d"+line+"bob <- §d"+line, run("ann hi"));
		// cid is in FACTION mode without that toggle, so his own line is refused.
		assertEquals("cid <- "+PREFIX+"TOGGLE FACTION CHAT FIRST. (/C FF)\n", run("cid hi"));
	}
	
	@Test
	public void allyChatReachesOwnFactionAndAllies() throws Exception{
		run("join ann Red", "join bob Red", "join cid Blue", "join dan Blue", "join eve Gold", "relation Red Blue ALLY", "relation Red Gold TRUCE",
			"ann /c on", "bob /c on", "cid /c on", "eve /c on", "ann /c a", "dan /c a");
		String line="[ALLY]§f[Red]§2[MEMBER]§l[ann] §r§fhi\n";
		// Red and its ally Blue receive it when ALLY is on; eve's faction Gold is only TRUCE, so
		// she is left out.
		assertEquals("ann <- §2"+line+"bob <- §2"+line+"cid <- §2"+line, run("ann hi"));
		assertEquals("dan <- "+PREFIX+"TOGGLE ALLY CHAT FIRST. (/C AA)\n", run("dan hi"));
	}
	
	@Test
	public void playersOnlineAtEnableMustSelectAMode() throws Exception{
		run("join ann", "ann /c on", "reload");
		// After reload ann is still online, but the new enable gave her no mode, so her chat waits
		// for /c g, /c f or /c a.
		assertEquals("ann <- "+PREFIX+"§aSELECT CHAT MODE FIRST. (/C G, /C F, /C A)\n", run("ann hi"));
	}
	
	@Test
	public void joinSetsGlobalAndQuitClearsToggles() throws Exception{
		run("join ann", "ann /c on", "ann /c f", "quit ann");
		// Rejoining resets the mode to GLOBAL with every toggle off, so aa alone gives □□■.
		assertEquals(state("GLOBAL", "□□■"), run("join ann", "ann /c aa"));
	}
	
	@Test
	public void writeFileSavesTemplatesTheNextEnableLoads() throws Exception{
		byte[] defaults=Files.readAllBytes(CONFIG);
		((Core)server.getPlugin()).writeFile();
		// Saving the loaded defaults reproduces the same bytes.
		assertArrayEquals(defaults, Files.readAllBytes(CONFIG));
		run("reload", "join ann Red", "ann /c on");
		assertEquals("ann <- §f[Red][MEMBER]§l[ann] §r§fhi\n", run("ann hi"));
	}
	
	@Test
	public void templatesFillEveryPlaceholderAndMayHoldColons() throws Exception{
		String config="";
		for(String key:KEYS){
			// Every key gets the same template with an extra colon, so only the first colon on a
			// line separates key from template.
			config+=key+":FactionName|FactionRole|NickName|FactionTitle|FactionColor: MSG\n";
		}
		Files.write(CONFIG, config.getBytes("UTF-8"));
		run("reload", "join ann Red OFFICER Sir", "ann /c on");
		// Each placeholder is filled: faction, role, name, the title "Sir" from the join line, the
		// faction colour §f, and MSG becomes the chat text.
		assertEquals("ann <- Red|OFFICER|ann|Sir|§f: hi\n", run("ann hi"));
	}
	
	@Test
	public void commandFromNonPlayerDoesNothing() throws Exception{
		CommandSender console=new CommandSender(){
			public String getName(){
				return "console";
			}
			public void sendMessage(String message){
				// Any message sent to the console fails the test.
				fail(message);
			}
		};
		// A non-player sender gets true back and no reply.
		assertTrue(server.getPlugin().onCommand(console, new Command("c"), "c", new String[0]));
	}
}

/*
 * Checks the plugin's command holding by typing lines as players into the stub server, then
 * reading back server.ran (the command lines that reached dispatch with no registered command) and
 * each player's messages. JUnit makes a new instance for each test, so each test gets a fresh
 * server. The @Before method deletes any config.yml a test wrote before loading the plugin from
 * target/classes.
 */
package net.lormerex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class LormeRexTest {
    static {
        System.setProperty("bstats.relocatecheck", "false"); // bStats is relocated in the jar only
    }

    final File config = new File("target/test-server/LormeRex/config.yml");
    final Server server = new Server(new File("target/test-server"));
    final Player steve = server.join("Steve");
    final Player alex = server.join("Alex");

    @Before
    public void loadWithShippedConfig() throws Exception {
        config.delete();
        server.load(new File("target/classes"));
    }

    void type(String... lines) throws Exception {
        for (String line : lines) {
            server.type(steve, line);
        }
    }

    @Test
    public void protectedCommandIsHeldThenRunsWhenRepeated() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("LormeRex").addHandler(handler);
        type("/ban Alex");
        assertEquals(List.of("§cType /ban Alex again to run it."), steve.messages);
        assertEquals(List.of(), server.ran);
        type("/ban Alex");
        assertEquals(List.of("Steve ran /ban Alex"), server.ran);
        // StreamHandler buffers its output, so without this flush the captured log may still be
        // empty.
        handler.flush();
        assertTrue(log.toString().contains("Steve used a command:\nban Alex\n"));
    }

    @Test
    public void confirmWordIsNeededWhenChecked() throws Exception {
        // Two bare /stop lines run nothing; the line with confirm runs it, recorded without that
        // word.
        type("/stop", "/stop");
        assertEquals(List.of(), server.ran);
        type("/stop confirm");
        assertEquals(List.of("Steve ran /stop"), server.ran);
    }

    @Test
    public void commandPermissionOrBypassRunsAtOnce() throws Exception {
        steve.permissions.add("minecraft.command.ban");
        alex.permissions.add("lormerex.bypass");
        type("/ban Alex");
        server.type(alex, "/stop");
        assertEquals(List.of("Steve ran /ban Alex", "Alex ran /stop"), server.ran);
    }

    @Test
    public void confirmationExpiresAfterDelay() throws Exception {
        type("/ban Alex");
        // 9 * 20 = 180 ticks; the second /ban is typed at tick 80.
        for (int tick = 1; tick <= 9 * 20; tick++) {
            server.tick();
            if (tick == 4 * 20) { // the timer has counted down to zero: expired, though not yet cleared
                type("/ban Alex");
            }
        }
        type("/ban Alex");
        // Each of the three /ban lines gets a prompt, so neither repeat counted as confirming.
        assertEquals(3, steve.messages.size());
        assertEquals(List.of(), server.ran);
    }

    @Test
    public void reloadAppliesChangedConfig() throws Exception {
        Files.writeString(config.toPath(), "commands: {}\n");
        type("/lormerex reload", "/carefulc reload", "/ccommands help", "/ban Alex");
        // The third message is the usage text with <command> replaced by ccommands, since help is
        // not accepted; /ban then runs at once under the empty commands map.
        assertEquals(List.of("§a[LormeRex] Config Reloaded.", "§a[LormeRex] Config Reloaded.", "/ccommands reload"), steve.messages);
        assertEquals(List.of("Steve ran /ban Alex"), server.ran);
    }

    @Test
    public void keyLeavesOutArgumentsAndConfirmAndANewCommandReplacesThePendingOne() throws Exception {
        // Trace: the second line runs the first held one. The third is held, and /stop replaces
        // it, so the fifth is held again and only the sixth runs it, giving four prompts.
        type("/ban Bob confirmed/spam", "/ban Bob confirmed/spam confirm", "/ban  alex", "/stop", "/ban  alex", "/ban  alex confirm");
        assertEquals(List.of("Steve ran /ban Bob confirmed/spam", "Steve ran /ban  alex"), server.ran);
        assertEquals(4, steve.messages.size());
    }
}

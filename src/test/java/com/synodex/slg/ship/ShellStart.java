package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixbetro.shell.IxbetroCom;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: starts the shell as Android and the game would (see {@link Shell}) and, with
 * -Dscript=FILE, sends the game messages of that file in order, one "ToShell_Name param" a line,
 * printing what happens. Without a script it checks the clean start.
 */
@RunWith(FreshRunner.class)
public class ShellStart {

    @Test
    public void start() throws Exception {
        String script = System.getProperty("script", "");
        Shell.print = true;
        Shell shell = Shell.start();
        if (!script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                // Blank lines are skipped. Comments count only when "#" is the first character,
                // since the untrimmed line is checked.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The split is at the first space only, so the param may contain spaces; a line
                // without a space sends "".
                String[] parts = line.trim().split(" ", 2);
                shell.call(parts[0], parts.length > 1 ? parts[1] : "");
            }
            // A script run asserts nothing.
            return;
        }
        assertEquals(1, Shell.sentToGame("ToGame_StartUp").size());
        // A second StartUp sent the same way is not delivered again, so the count stays at 1.
        IxbetroCom.callGameFunction("ToGame_StartUp", ""); // as a late update-service reply does
        shell.settle();
        assertEquals(1, Shell.sentToGame("ToGame_StartUp").size());
        assertEquals(View.VISIBLE, shell.activity.getLogoView().getVisibility());
        String serverList = new String(Files.readAllBytes(Paths.get("stubs/server/data/serverlist.json")),
                StandardCharsets.UTF_8);
        assertEquals(serverList, IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "ServerList"));
        List<String> requests = shell.requests();
        // The first statistics post is the install and the second is step 1.
        assertTrue(requests.toString(), shell.posts("/service/services").get(0).getString("action").equals("install"));
        assertEquals("1", shell.posts("/service/services").get(1).getString("step"));
    }
}

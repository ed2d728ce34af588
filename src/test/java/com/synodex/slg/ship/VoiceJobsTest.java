/*
 * Drives the shell's voice features from the game's side. Each test starts a shell and usually
 * logs in, then sends ToShell_ commands. It checks the ToGame_ messages sent back, the files in
 * the voice folder and the requests the shell logged. record and playSlowly are the shared steps:
 * record starts a recording, waits a second, ends it and returns the new RecorderData message,
 * while playSlowly adds a slowed audio sink before playing. Played sound is caught through the
 * audio-track shadow, and proximity readings are pushed through the sensor-manager shadow.
 */
package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.galranex.RecorderListenerRegister;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.utils.DownloadUtil;
import com.ixbetro.shell.utils.INetListener;
import com.ixbetro.shell.utils.UploadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** Record, send, resend, play, stop, cancel and the speaker/earpiece switch of voice messages. */
@RunWith(FreshRunner.class)
public class VoiceJobsTest {

    @Test
    public void aRecordingIsStoredAsSpeexAndSentToTheServer() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        JSONObject sent = record(shell);
        // Exactly one file must be left: the recording, kept under a 36-character name of hex
        // digits and dashes with the .spx suffix.
        File[] files = new File(UploadUtil.voicePath()).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("[-0-9a-f]{36}\\.spx"));
        // The file must be an Ogg container (first four bytes OggS) carrying a Speex header.
        // ISO-8859-1 maps each byte to one char, so searching the binary file as text cannot trip
        // on bytes that are not valid UTF-8.
        byte[] ogg = Files.readAllBytes(files[0].toPath());
        assertEquals("OggS", new String(ogg, 0, 4, StandardCharsets.US_ASCII));
        assertTrue(new String(ogg, StandardCharsets.ISO_8859_1).contains("Speex   "));
        // The server's name differs from the local one: 32 hex digits with no dashes, plus .spx.
        assertTrue(sent.getString("server").matches("[0-9a-f]{32}\\.spx"));
        // record sleeps 1000 ms, so a reported time from 1 to 5 allows for rounding and slow
        // steps; the JSON is shown if this fails.
        assertTrue(sent.toString(), sent.getLong("time") >= 1 && sent.getLong("time") <= 5);
        // The logged upload must carry exactly as many bytes as the stored file, which ties the
        // upload to that file.
        assertTrue(shell.requests().stream().anyMatch(r -> r.startsWith("POST voice.game.example:808/voice/up <" + ogg.length + " bytes>")));
    }

    @Test
    public void aRefusedUploadEndsTheSendStep() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        // A file that is not Ogg is handed straight to the recorder-stop listener with a time of
        // 1, bypassing the microphone.
        File notOgg = new File(UploadUtil.voicePath(), "note.spx");
        Files.write(notOgg.toPath(), "not a recording".getBytes());
        RecorderListenerRegister.execListener("recorderStop", notOgg.getPath(), 1L);
        // Even though the upload is refused, the send step must still be ended, and no
        // RecorderData may reach the game.
        shell.await("the send step's end", () -> !Shell.sentToGame("ToGame_RecorderSendToServer").isEmpty());
        assertTrue(Shell.sentToGame("ToGame_RecorderData").isEmpty());
    }

    @Test
    public void resendUploadsTheLastRecordingAgain() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        JSONObject sent = record(shell);
        shell.call("ToShell_RecorderResend", "");
        List<String> data = Shell.sentToGame("ToGame_RecorderData");
        // One entry comes from record and one from the resend; the resend must repeat the first
        // message exactly, with the same server name and time.
        assertEquals(2, data.size());
        assertEquals(sent.toString(), data.get(1));
    }

    @Test
    public void cancellingLeavesNoFileAndEndsTheSendStep() {
        Shell shell = Shell.start();
        shell.login(1);
        shell.call("ToShell_RecorderStart", "");
        shell.call("ToShell_RecorderCancel", "");
        // Cancelling before the end must remove the partial file and end the send step exactly
        // once.
        assertEquals(0, new File(UploadUtil.voicePath()).listFiles().length);
        assertEquals(1, Shell.sentToGame("ToGame_RecorderSendToServer").size());

        shell.call("ToShell_RecorderStart", "");
        // Pausing the activity mid-recording must act like a cancel: no file, at least one more
        // send-step end, and no data message.
        shell.controller.pause();
        shell.settle();
        assertEquals(0, new File(UploadUtil.voicePath()).listFiles().length);
        assertTrue(Shell.sentToGame("ToGame_RecorderSendToServer").size() > 1);
        assertTrue(Shell.sentToGame("ToGame_RecorderData").isEmpty());
    }

    @Test
    public void withoutTheMicrophonePermissionNothingIsRecorded() {
        Shell shell = Shell.start();
        // The microphone permission is revoked before starting, and the shell is not logged in.
        shadowOf(shell.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shell.call("ToShell_RecorderStart", "");
        assertEquals(1, Shell.sentToGame("ToGame_RecorderSendToServer").size());
        // The game is still told the send step ended, the expected toast text is shown and no
        // recorder object is made.
        assertTrue(ShadowToast.showedToast("请开启录音权限"));
        assertEquals(null, IxbetroHelper.recorderInstance);
    }

    @Test
    public void playingDownloadsAndPlaysWhatWasRecorded() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        String name = record(shell).getString("server");
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.write(audio, 0, audio.length));
        shell.call("ToShell_RecorderPlay", "{\"server\":\"" + name + "\"}");
        // Playing first fetches the named file into the voice folder, then brackets playback with
        // exactly one start and one end message.
        assertTrue(new File(UploadUtil.voicePath(), name).exists());
        assertEquals(1, Shell.sentToGame("ToGame_RecorderPlayStart").size());
        assertEquals(1, Shell.sentToGame("ToGame_RecorderPlayEnd").size());
        // Estimates the pitch from sign changes of the 16-bit little-endian PCM, taking 8000
        // samples per second.
        byte[] pcm = played.toByteArray();
        int crossings = 0;
        for (int i = 2; i + 1 < pcm.length; i += 2) {
            // Masking the low byte with 0xff stops its sign extension; the high byte, shifted up,
            // supplies the sign of the short.
            short previous = (short) ((pcm[i - 2] & 0xff) | pcm[i - 1] << 8);
            short now = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
            if ((previous < 0) != (now < 0)) {
                crossings++;
            }
        }
        // Crossings divided by 2 gives cycles, and bytes divided by 2 then by 8000 gives seconds.
        // For example, 16000 bytes is one second, and a 440 Hz tone crosses about 880 times,
        // giving 880 / 2 / 1 = 440. Anything from 415 to 465 Hz passes.
        double hertz = crossings / 2.0 / (pcm.length / 2 / 8000.0);
        assertTrue("heard " + hertz + " Hz", Math.abs(hertz - 440) < 25);
    }

    @Test
    public void playErrorsAreTold() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        // A well-formed name that the server does not hold must be reported as a failed download.
        shell.call("ToShell_RecorderPlay", "{\"server\":\"0123456789abcdef0123456789abcdef.spx\"}");
        assertEquals(1, Shell.sentToGame("ToGame_DownloadRecorderFailed").size());

        // A name with a parent-directory segment must fail too, and must never appear in a
        // download request.
        shell.call("ToShell_RecorderPlay", "{\"server\":\"../x\"}");
        assertEquals(2, Shell.sentToGame("ToGame_DownloadRecorderFailed").size());
        assertFalse(shell.requests().stream().anyMatch(r -> r.contains("/voice/down/..")));

        // With a non-Speex file already in the voice folder under the asked name, playback must
        // end and then report an error. These must be the last two game messages, both with an
        // empty payload after the @BR@ separator.
        Files.write(new File(UploadUtil.voicePath(), "bad.spx").toPath(), "not speex".getBytes());
        shell.call("ToShell_RecorderPlay", "{\"server\":\"bad.spx\"}");
        List<String> game = Shell.gameMessages();
        assertEquals("ToGame_RecorderPlayEnd@BR@", game.get(game.size() - 2));
        assertEquals("ToGame_RecorderPlayError@BR@", game.get(game.size() - 1));
    }

    @Test
    public void stoppingEndsThePlayback() throws Exception {
        Shell shell = Shell.start();
        int[] played = {0};
        playSlowly(shell, played);
        shell.call("ToShell_RecorderPlayStop", "");
        assertEquals(1, Shell.sentToGame("ToGame_RecorderPlayEnd").size());
        // Stopping mid-play must end playback once and leave the player stopped.
        assertTrue(IxbetroHelper.speexPlayer.isStoped());
        // The time in seconds times 16000 bytes (8000 two-byte samples a second) is the whole
        // recording's PCM size. Less than half of it may have been written by the time of the
        // stop.
        long recorded = new JSONObject(Shell.sentToGame("ToGame_RecorderData").get(0)).getLong("time") * 16000;
        assertTrue(played[0] + " of " + recorded + " bytes played", played[0] < recorded / 2);
    }

    @Test
    public void theProximitySensorSwitchesBetweenEarpieceAndSpeaker() throws Exception {
        Shell shell = Shell.start();
        String name = playSlowly(shell, new int[1]);

        // A distance of 0 counts as near: playback must move to the voice-call stream and in-call
        // mode, and the game is told once.
        proximity(shell, 0f);
        shell.await("the earpiece", () -> IxbetroHelper.speexPlayer.getStreamType() == AudioManager.STREAM_VOICE_CALL);
        assertEquals(AudioManager.MODE_IN_CALL, shell.activity.audioManager.getMode());
        assertEquals(1, Shell.sentToGame("ToGame_AudioInCall").size());

        // A distance of 5 counts as far: playback returns to the music stream and normal mode,
        // again with a single message.
        proximity(shell, 5f);
        shell.await("the speaker", () -> IxbetroHelper.speexPlayer.getStreamType() == AudioManager.STREAM_MUSIC);
        assertEquals(AudioManager.MODE_NORMAL, shell.activity.audioManager.getMode());
        assertEquals(1, Shell.sentToGame("ToGame_AudioNormal").size());
        // After both switches the player must still hold the same downloaded file.
        assertEquals(new File(UploadUtil.voicePath(), name).getPath(), IxbetroHelper.speexPlayer.getFileName());
        IxbetroHelper.speexPlayer.stop();
    }

    @Test
    public void aBrokenDownloadLeavesNoFile() throws Exception {
        // Port 0 lets the system choose a free port; the answer thread serves a single client.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread answer = new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[1024]);
                    OutputStream out = client.getOutputStream();
                    // The reply promises 5000 bytes but sends only the 12 of "OggS partial". It
                    // then holds the connection for three seconds before closing it, so the body
                    // ends short.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nOggS partial".getBytes());
                    out.flush();
                    Thread.sleep(3000);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            answer.start();
            File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partial.spx");
            AtomicReference<String> result = new AtomicReference<>();
            DownloadUtil.downFile("http://127.0.0.1:" + server.getLocalPort() + "/partial.spx", local.getPath(),
                    new INetListener() {
                        @Override
                        public void success(String data) {
                            result.set("success");
                        }

                        @Override
                        public void failed(String reason, Throwable e) {
                            result.set("failed");
                        }
                    });
            // Lets the answer thread finish first. The download must then be reported failed and
            // its partial file removed.
            answer.join();
            assertEquals("failed", result.get());
            assertFalse(local.exists());
        }
    }

    private static JSONObject record(Shell shell) throws Exception {
        // Counting the existing entries first lets repeated calls return only the message that
        // this call produced.
        int before = Shell.sentToGame("ToGame_RecorderData").size();
        shell.call("ToShell_RecorderStart", "");
        Shell.sleep(1000);
        shell.call("ToShell_RecorderEnd", "");
        shell.await("the recording's upload", () -> Shell.sentToGame("ToGame_RecorderData").size() > before);
        return new JSONObject(Shell.sentToGame("ToGame_RecorderData").get(before));
    }

    /** Records, then plays the recording at an eighth of its speed, as a slow speaker would. */
    private static String playSlowly(Shell shell, int[] played) throws Exception {
        shell.login(1);
        String name = record(shell).getString("server");
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            // Counts the bytes and sleeps bytes / 2 ms, one ms per sample. One second of audio
            // (8000 samples) therefore takes eight seconds, an eighth of the speed. For example,
            // 1600 bytes are 800 samples, or 100 ms of sound, slept for 800 ms.
            played[0] += audio.length;
            Shell.sleep(audio.length / 2);
        });
        shell.call("ToShell_RecorderPlay", "{\"server\":\"" + name + "\"}");
        // Returns once playback has started, so callers can act while it is still playing.
        shell.await("the playback", () -> !Shell.sentToGame("ToGame_RecorderPlayStart").isEmpty());
        return name;
    }

    private static void proximity(Shell shell, float distance) {
        SensorManager sensors = (SensorManager) shell.app.getSystemService(Context.SENSOR_SERVICE);
        // Pushes one proximity reading, with the distance as its only value, to the listeners on
        // the shadowed sensor manager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY), new float[] {distance}).build());
    }
}

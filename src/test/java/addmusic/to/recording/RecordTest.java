/*
 * Robolectric tests of Record. The first follows the full path from MainActivity's record button
 * through recording, stopping, playback and Use, back to MainActivity. The second covers the
 * permission request when the microphone is not granted, and the third pauses the activity
 * mid-recording. The recorder and player are read from Record's fields by name through
 * ReflectionHelpers.
 */
package addmusic.to.recording;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordTest
{
	@Test
	public void recordStopPlayAndUseShowTheTakeOnMain() throws Exception
	{
		Host.grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.btnRec.performClick();
		// The intent MainActivity's record button started is the one Record is built with.
		Record record = Robolectric.buildActivity(Record.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(record.btnRecord.isEnabled());

		record.btnRecord.performClick();
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		File take = new File(Host.folder(), "test.3gp");
		assertEquals(take.getPath(), recorder.getOutputPath());
		// The microphone's take, as the device's recorder would have written it.
		Host.audio(take, 3000);

		record.btnRecord.performClick();
		// Stopping releases the recorder, so a new take would need a new one; the record button
		// hides while play and use appear.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertEquals(View.GONE, record.btnRecord.getVisibility());
		assertEquals(View.VISIBLE, record.btnPlay.getVisibility());
		assertEquals(View.VISIBLE, record.btnUse.getVisibility());

		record.btnPlay.performClick();
		MediaPlayer player = ReflectionHelpers.getField(record, "mPlayer");
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.ic_stop, shadowOf(record.btnPlay.getBackground()).getCreatedFromResId());
		record.btnPlay.performClick();
		assertFalse(player.isPlaying());
		// The stopped icon here is ic_play2, not the ic_play that MainActivity uses.
		assertEquals(R.drawable.ic_play2, shadowOf(record.btnPlay.getBackground()).getCreatedFromResId());
		record.btnPlay.performClick();
		// A third click plays again, so stopping leaves the player able to restart.
		assertTrue(player.isPlaying());

		record.btnUse.performClick();
		assertEquals(take.getPath(), Host.prefs().getString("voicePath", null));
		Intent back = shadowOf(record).getNextStartedActivity();
		MainActivity withVoice = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		// The 3000 ms take is shown as 0:03, read from the file that Use saved as voicePath.
		assertEquals("0:03", withVoice.txtDur.getText().toString());
		assertEquals(View.GONE, withVoice.btnRec.getVisibility());
		assertEquals(View.VISIBLE, withVoice.btnSelect.getVisibility());
	}

	@Test
	public void withoutTheMicrophoneTheToggleStaysOffAndAsks()
	{
		Host.grant(WRITE_EXTERNAL_STORAGE);
		Record record = Robolectric.buildActivity(Record.class).setup().get();
		assertFalse(record.btnRecord.isEnabled());
		assertEquals(Arrays.asList(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE),
			Arrays.asList(shadowOf(record).getLastRequestedPermission().requestedPermissions));

		Host.grant(RECORD_AUDIO);
		// The callback is called directly, since no real dialog answers the request.
		record.onRequestPermissionsResult(Record.REQUEST_AUDIO_PERMISSION_CODE, new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE},
			new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(record.btnRecord.isEnabled());
		// Granting also leaves the app folder created as a directory.
		assertTrue(record.mainFolder.isDirectory());
	}

	@Test
	public void leavingWhileRecordingEndsTheTakeAndItStillPlaysOnReturn() throws Exception
	{
		Host.grant(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
		ActivityController<Record> controller = Robolectric.buildActivity(Record.class).setup();
		Record record = controller.get();
		record.btnRecord.performClick();
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "mRecorder"));
		Host.audio(new File(Host.folder(), "test.3gp"), 3000);

		// Pausing mid-recording ends the take: the recorder is released and the toggle unchecked,
		// and Use is offered as after a normal stop.
		controller.pause().resume();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertFalse(record.btnRecord.isChecked());
		assertEquals(View.VISIBLE, record.btnUse.getVisibility());

		record.btnPlay.performClick();
		controller.pause().resume();
		record.btnPlay.performClick();
		// After a pause and resume, play must still work on the same take.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(record, "mPlayer")).isPlaying());
	}
}

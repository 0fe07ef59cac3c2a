package com.zaltanex.games.happychickeneaster.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zaltanex.games.happychickeneaster.R;

public class SoundManager {
    private static SoundManager instance;

    private SoundPool soundPool;

    int crowSoundId;
    int laySoundId;
    int bornSoundId;
    int wakeupSoundId;

    int volume = 1;

    public static SoundManager getInstance() {
        if(instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    private void loadSounds(Context c) {
        // A pool that is still loaded, as when sounds are enabled on a resume without a stop, is
        // released before it is replaced.
        release();
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        // Plays the crow as soon as its sample has finished loading. The listener is set before
        // the loads, so a sample that finishes at once still reports.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The listener fires once per loaded sample; only the crow triggers playback.
                if(sampleId == crowSoundId) {
                    playCrow();
                }
            }
        });

        crowSoundId = soundPool.load(c, R.raw.crow, 1);
        laySoundId = soundPool.load(c, R.raw.lay, 1);
        bornSoundId = soundPool.load(c, R.raw.born, 1);
        wakeupSoundId = soundPool.load(c, R.raw.wakeup, 1);
    }

    public void setEnabled(Context c, boolean enabled) {
        if(enabled) {
            volume = 1;
            loadSounds(c);
        } else {
            volume = 0;
            release();
        }
    }

    public void release() {
        if(soundPool != null) {
            soundPool.release();
        }
    }

    public void playCrow() {
        if(soundPool != null) {
            // Arguments are left volume, right volume, priority, loop and rate, so the crow sounds
            // only in the left channel.
            soundPool.play(crowSoundId, volume, 0, 1, 0, 1);
        }
    }

    public void playLay() {
        if(soundPool != null) {
            // Lay plays only in the right channel, mirroring the crow.
            soundPool.play(laySoundId, 0, volume, 1, 0, 1);
        }
    }

    public void playWakeup() {
        if(soundPool != null) {
            // Loop value 3 repeats the sample three more times, so it plays four times in all,
            // left channel only.
            soundPool.play(wakeupSoundId, volume, 0, 1, 3, 1);
        }
    }

    public void playBorn() {
        if(soundPool != null) {
            soundPool.play(bornSoundId, 0, volume, 1, 0, 1);
        }
    }
}

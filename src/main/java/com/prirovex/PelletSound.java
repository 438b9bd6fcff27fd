package com.prirovex;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The sound of a pellet being eaten. Where the machine has no audio output the game runs on
 * silently.
 */
public class PelletSound {

    private Clip clip;

    public PelletSound() {
        try {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(getClass().getClassLoader().getResource("sfx/pellet.wav")));
        } catch (Exception e) {
            clip = null;
        }
    }

    /**
     * Plays the sound from its start, cutting off the one still playing.
     */
    public void play() {
        if (clip != null) {
            clip.stop();
            clip.setFramePosition(0);
            clip.start();
        }
    }
}

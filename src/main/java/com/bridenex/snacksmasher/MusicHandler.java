package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Central switch for music, sounds and vibration. Volumes are applied only when a track or sound
 * starts.
 */
public class MusicHandler{
    private SnackSmasher bugBuster;

    private float musicVolume;
    private float soundVolume;
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    private boolean musicEnabled;
    private Music requestedToPlayMusic;
    private Music playingMusic;

    public MusicHandler(SnackSmasher bugBuster) {
        this.bugBuster = bugBuster;
        this.musicVolume = 1.0f;
        this.soundVolume = 1.0f;
        this.requestedToPlayMusic = null;
        this.playingMusic = null;
        this.vibrateEnabled = true;
        this.soundEnabled = true;
        this.musicEnabled = true;
    }

    /**
     * Only stored: a track already playing keeps its volume until playMusic is called again.
     */
    public void setMusicVolume(float vol){
        musicVolume = vol;
    }

    public void setSoundVolume(float vol){
        soundVolume = vol;
    }

    public float getMusicVolume(){
        return musicVolume;
    }

    public float getSoundVolume(){
        return soundVolume;
    }

    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
        if (!this.musicEnabled && this.playingMusic != null) {
            this.playingMusic.stop();
        } else if (this.musicEnabled && this.requestedToPlayMusic != null) {
            // Re-enabled music always loops, whatever looping flag it was first requested with.
            this.playMusic(this.requestedToPlayMusic, true);
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * Get an instance of the given sound asset from the asset manager.
     *
     * @param str the sound asset path
     * @return a {@link Sound} instance.
     */
    public Sound getSoundAsset(String str) {
        return bugBuster.getAssetManager().get(str, Sound.class);
    }


    /**
     * Get an instance of the given music asset from the asset manager.
     *
     * @param str the music asset path
     * @return a {@link Music} instance.
     */
    public Music getMusicAsset(String str) {
        return bugBuster.getAssetManager().get(str, Music.class);
    }

    /**
     * Play the given sound.
     *
     * @param sound the sound to play
     */
    public void playSound(Sound sound) {
        if (soundEnabled && sound != null) {
            sound.play(this.soundVolume);
        }
    }


    /**
     * Starts playing the given music.
     *
     * @param music the music to start playing
     * @param looping true if the music should loop, false otherwise
     */
    public void playMusic(Music music, boolean looping) {
        // The request is recorded before the enabled check, so a track asked for while music is
        // off starts when music is enabled again.
        this.requestedToPlayMusic = music;

        if (musicEnabled && music != null) {
            // Only one track plays at a time, so an earlier one is stopped first.
            if (playingMusic != null && playingMusic != music) {
                playingMusic.stop();
            }
            music.setVolume(musicVolume);
            music.play();
            music.setLooping(looping);
            playingMusic = music;
        }
    }

    /**
     * music must not be null. Both fields are cleared, so enabling music afterwards starts
     * nothing.
     */
    public void stopMusic(Music music) {
        music.stop();
        playingMusic = null;
        requestedToPlayMusic = null;
    }
    /**
     * Vibrates the device (if supported by the current platform).
     *
     * @param millis how long should the device vibrate
     */
    public void vibrate(int millis) {
        if(vibrateEnabled)
            Gdx.input.vibrate(millis);
    }
}

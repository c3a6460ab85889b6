/*
 * Plays one asset-backed track at a time through a single MediaPlayer. The player is created
 * lazily and released when a track stops, ends without looping, or the app is suspended. Music
 * handles from loadMusic call back into the synchronized playMusic and stopMusic, and the current
 * track is identified by reference. The flags suspended, playOnResume and playOnPrepared record
 * whether playback must start once the player is prepared or the app comes back. Looping is done
 * here, on completion, not by MediaPlayer.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ellelin.mobile.sound.Music;

public class AndroidMusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private final AssetManager assets;
    private MediaPlayer player;
    private AndroidMusic music;

	private boolean suspended = false;
    private boolean playOnResume = false;
	private boolean playOnPrepared = false;
    private boolean looped;

    public AndroidMusicPlayer(AssetManager assets) {
        this.assets = assets;
    }

    /**
     * Points the player at the asset's slice of the package file using the descriptor's offset and
     * length; any failure releases the player and leaves it null.
     */
    private void createPlayer() {
        try {
            player = new MediaPlayer();
            player.setDataSource(music.fd.getFileDescriptor(), music.fd.getStartOffset(), music.fd.getLength());
            // MediaPlayer looping stays off because onCompletion restarts looped tracks itself.
            player.setLooping(false);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(music.volumeLeft, music.volumeRight);
        } catch (Exception e) {
            releasePlayer();
        }
    }
    
    /**
     * Compares by reference; stop() clears music, so a stopped track never counts as current.
     */
    private boolean isPlaying(AndroidMusic music) {
        return this.music == music;
    }

    /**
     * Stops the current track, then sets looping and the track before start(). Every new player
     * gets the track's volume when it is made.
     */
    private synchronized void playMusic(AndroidMusic music, boolean looped) {
		stop();
		this.looped = looped;
		this.music = music;
		start();
		setVolume(music.volumeLeft, music.volumeRight);
    }
    
	private void releasePlayer() {
		if (player != null) {
			try {
				player.reset();
				player.release();
			} catch (Exception ignore) {
			}
			player = null;
		}
	}

	/**
	 * Three cases: while suspended, only remember to play on resume; with no player, create one
	 * and start once async preparation finishes; with an existing player, rewind and restart it.
	 */
	private synchronized void start() {
		try {
			if (suspended) {
				playOnResume = true;
				return;
			}
			if (player == null) {
				createPlayer();
				playOnPrepared = true;
				player.prepareAsync();
        	} else {
            	player.seekTo(0);
        		player.start();
			}
		} catch (Exception ignore) {
		}
	}

	private synchronized void stop() {
		try {
			// Clearing music first means setVolume and stop calls from the old track no longer
			// reach the player.
			music = null;
			// While suspended there is no player to release, so only the pending resume is
			// cancelled.
			if (suspended) {
				playOnResume = false;
			} else if (player != null) {
				releasePlayer();
			}
			playOnPrepared = false;
		} catch (Exception ignore) {
		}
	}
    
	private synchronized void stopMusic(AndroidMusic music) {
		if (isPlaying(music)) {
			stop();
		}
    }

    public Music loadMusic(String path) {
        try {
            return new AndroidMusic(assets.openFd(path));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

	@Override
	public synchronized void onCompletion(MediaPlayer mediaPlayer) {
    	if (!suspended) {
			// A looped track restarts on the same player after completion. Otherwise the player is
			// released, and the next play builds a new one.
			if (looped) {
				try {
					if (player != null) {
						player.start();
					} else {
						start();
					}
				} catch (Exception ignore) {
				}
			} else {
				releasePlayer();
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    	// On error, a looped track rebuilds its player and starts over, while an unlooped one
    	// keeps the failed player. Returning true marks the error as handled, so MediaPlayer does
    	// not call onCompletion.
    	if (looped) {
			releasePlayer();
			start();
		}
		return true;
	}
    
    /**
     * Pause keeps the player but cancels any pending start, so a preparation that finishes during
     * the pause does not begin playback.
     */
    public synchronized void onPause() {
		try {
			playOnPrepared = false;
			playOnResume = false;
			if (player != null) {
				player.pause();
			}
		} catch (Exception ignore) {
		}
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mediaPlayer) {
		try {
			if (playOnPrepared && player != null) {
				playOnPrepared = false;
				player.seekTo(0);
				player.start();
			}
		} catch (Exception ignore) {
		}
    }

    /**
     * Only clears suspended; playback comes back later in onUnpause, which calls start() if
     * playOnResume was set during suspend.
     */
    public synchronized void onResume() {
		try {
			if (suspended) {
				suspended = false;
			}
		} catch (Exception ignore) {
		}
    }
    
    /**
     * Records whether a player existed before releasing it, so onUnpause can rebuild it through
     * start().
     */
    public synchronized void onSuspend() {
		try {
			if (!suspended) {
				playOnResume = player != null;
				suspended = true;
				releasePlayer();
			}
		} catch (Exception ignore) {
		}
    }
    
	public synchronized void onUnpause() {
		try {
			if (player != null) {
				player.start();
			} else {
				if (playOnResume) {
					start();
				}
			}
		} catch (Exception ignore) {
		}
	}
    
	/**
	 * Reaches only a player that already exists; a player made later takes its volume in
	 * createPlayer.
	 */
	public void setVolume(float volumeLeft, float volumeRight) {
		if (player != null) {
			try {
				player.setVolume(volumeLeft, volumeRight);
			} catch (Exception ignore) {
			}
		}
    }

    /**
     * Handle to one opened asset. Its volume is stored per track and is passed to the player only
     * while this track is current.
     */
    private class AndroidMusic implements Music {
		AssetFileDescriptor fd;
		private float volumeLeft;
		private float volumeRight;

		AndroidMusic(AssetFileDescriptor fd) {
			this.fd = fd;
			volumeLeft = 1;
			volumeRight = 1;
		}

		@Override
		public void destroy() {
			try {
				fd.close();
			} catch (Exception ignore) {
			}
		}

		@Override
		public void play() {
			playMusic(this, false);
		}

        @Override
        public void playLooped() {
            playMusic(this, true);
        }

        @Override
        public void setVolume(float volumeLeft, float volumeRight) {
            this.volumeLeft = volumeLeft;
            this.volumeRight = volumeRight;
            if (isPlaying(this)) {
				AndroidMusicPlayer.this.setVolume(volumeLeft, volumeRight);
            }
        }

		@Override
		public void stop() {
			stopMusic(this);
		}
	}
}

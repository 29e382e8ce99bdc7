/*
 * Plays audio clips through a single MIDP Player, choosing among numbered slots that each hold
 * encoded bytes, a MIME type, a loop count and a priority. load fills a slot, request marks a slot
 * as pending when its priority allows, and run starts the pending slot, so a request is not heard
 * until run is called. The synchronized methods serialize these steps across threads, and every
 * check reads the host's soundEnabled flag. After shutdown every slot is unloaded and the player
 * stays disabled.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements Playable, Runnable {

	// Stop and close the current player and clear the pending and active slots.
	public synchronized void stop(int mode) {
		// activeSlot is set only after a successful start, so a non-negative value means a player
		// exists; the state check skips stopping a clip that has already ended.
		if (this.activeSlot >= 0) {
			try {
				if (this.player.getState() == Player.STARTED) {
					this.player.stop();
				}
			} catch (Throwable e) {
			}
		}

		if (this.player != null) {
			this.player.close();
			this.player = null;
			this.playerSlot = -1;
		}

		this.pendingSlot = -1;
		this.activeSlot = -1;
	}

	// Queue a loaded slot for run() to start, unless a pending or playing
	// sound has a higher priority.
	public synchronized void request(int type, int slot) {
		// A request replaces a pending one only at equal or higher priority, and it interrupts a
		// playing clip only at equal or higher priority. Example: with a clip of priority 5
		// playing, a request of priority 3 is dropped, while one of priority 5 becomes pending.
		if (this.isEnabled() && this.isLoaded(slot) && (this.pendingSlot < 0 || this.priorities[this.pendingSlot] <= this.priorities[slot])) {
			Player current = this.player;
			if (this.activeSlot < 0 || current == null || current.getState() != Player.STARTED || this.priorities[slot] >= this.priorities[this.activeSlot]) {
				this.pendingSlot = slot;
			}
		}
	}

	// Start the pending slot, reusing the player if it already holds that slot.
	public synchronized void run() {
		if (this.isEnabled()) {
			int slot = this.pendingSlot;
			if (slot >= 0) {
				if (this.activeSlot >= 0) {
					this.stop(0);
				}

				// stop above already closed any active player, so a player left here is one whose
				// last start did not succeed; it is kept only if it holds this slot.
				if (this.playerSlot != slot && this.player != null) {
					this.player.close();
					this.player = null;
					this.playerSlot = -1;
				}

				this.pendingSlot = -1;
				// State 0 is Player.CLOSED. A closed or missing player is rebuilt from the slot's
				// bytes, and a kept one is rewound to the start.
				if (this.player == null || this.player.getState() == 0) {
					try {
						this.player = null;
						this.player = createPlayer(this.slotData[slot], this.mimeTypes[slot]);
						this.playerSlot = slot;
					} catch (Throwable e) {
						// pendingSlot was already cleared, so a clip that fails to load is
						// dropped, not retried.
						return;
					}
				} else {
					try {
						this.player.setMediaTime(0L);
					} catch (Throwable e) {
					}
				}

				try {
					this.player.setLoopCount(this.loopCounts[slot]);
				} catch (Throwable e) {
				}

				try {
					this.player.realize();
				} catch (Throwable e) {
				}

				int state = this.player.getState();
				// 100 is Player.UNREALIZED; the volume control is fetched only from a realized
				// player.
				if (state != 0 && state != 100) {
					VolumeControl control = (VolumeControl) ((Controllable) this.player).getControl("VolumeControl");
					if (control != null) {
						control.setLevel(this.volume);
					}
				}

				try {
					this.player.start();
					// If start throws, activeSlot keeps its earlier value of -1.
					this.activeSlot = slot;
				} catch (Throwable e) {
				}
			}
		}

	}

	private static Player createPlayer(byte[] data, String mimeType) throws Exception {
		return Manager.createPlayer(new ByteArrayInputStream(data), mimeType);
	}

	public synchronized void shutdown() {
		if (!this.shut) {
			this.shut = true;
			this.unload(-1);
		}

	}

	public boolean isEnabled() {
		// The host refreshes its sound setting before soundEnabled is read.
		this.host.updateSound(false);
		boolean enabled;
		if (!this.shut && this.host.soundEnabled) {
			enabled = true;
		} else {
			enabled = false;
		}

		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.isEnabled() != enabled) {
			this.stop(-1);
			this.host.soundEnabled = enabled;
			this.host.updateSound(true);
		}

	}

	// Load audio data for a slot from the resources.
	// The resource type byte determines the MIME
	// type (1=WAV, 2=MP3, 4=AAC, else MIDI).
	public synchronized void load(int slot, int resourceId, int loopCount, int priority) {
		if (!this.shut) {
			if (this.isLoaded(slot)) {
				this.unload(slot);
			}

			byte[] data = ResourceLoader.readBytes(resourceId);
			byte resourceType = ResourceLoader.getByte(resourceId);
			this.mimeTypes[slot] = this.mimeTypeFor(resourceType);
			this.slotData[slot] = data;
			this.loopCounts[slot] = loopCount;
			this.priorities[slot] = priority;
		}

	}

	public synchronized void unload(int slot) {
		if (slot == -1) {
			for (int index = 0; index < this.slotCount; ++index) {
				this.unload(index);
			}

		} else {
			if (this.activeSlot == slot || this.pendingSlot == slot) {
				this.stop(0);
				if (this.player != null) {
					this.player.close();
					this.player = null;
					this.playerSlot = -1;
				}
			}

			this.slotData[slot] = null;
		}
	}

	public boolean isLoaded(int slot) {
		boolean loaded;
		if (this.slotData[slot] != null) {
			loaded = true;
		} else {
			loaded = false;
		}

		return loaded;
	}

	public synchronized boolean isPlaying(int slot) {
		// -1 asks whether any slot is playing and returns true at the first one found.
		if (slot == -1) {
			int index = 0;

			while (true) {
				boolean result;
				check:
				{
					if (index < this.slotCount) {
						if (!this.isPlaying(index)) {
							break check;
						}

						result = true;
					} else {
						result = false;
					}

					return result;
				}

				++index;
			}
		} else {
			boolean result;
			check:
			{
				// Only the slot whose data the player holds can count as playing.
				if (!this.shut && this.playerSlot == slot && this.player != null) {
					if (this.player.getState() == Player.STARTED) {
						result = true;
						break check;
					}
				}

				result = false;
			}

			return result;
		}
	}

	public SoundPlayer(GameContext host, int slotCount) {
		// 100 is the top of the VolumeControl level range.
		this.volume = 100;
		this.host = host;
		this.pendingSlot = -1;
		this.activeSlot = -1;
		this.slotCount = slotCount;
		this.slotData = new byte[slotCount][];
		this.mimeTypes = new String[slotCount];
		this.loopCounts = new int[slotCount];
		this.priorities = new int[slotCount];
		this.playerSlot = -1;
		host.soundPlayer = this;
	}

	String mimeTypeFor(byte resourceType) {
		String mimeType;
		if (resourceType == 1) {
			mimeType = "audio/x-wav";
		} else if (resourceType == 2) {
			mimeType = "audio/mpeg";
		} else if (resourceType == 4) {
			mimeType = "audio/aac";
		} else {
			mimeType = "audio/midi";
		}

		return mimeType;
	}

	private GameContext host;
	private int slotCount;
	private volatile boolean shut;
	private int pendingSlot;
	private int activeSlot;
	private byte[][] slotData;
	private int[] loopCounts;
	private int[] priorities;
	private String[] mimeTypes;
	private int volume;
	private Player player;
	private int playerSlot;
}

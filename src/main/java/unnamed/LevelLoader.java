/*
 * Builds a course layout from a numeric text resource. readInts turns each line into up to four
 * ints, and load walks those lines to fill a pool of 45 wall segments, up to four aimers, the
 * player's start angle and the outlines of kind 9 hazards. Walls are stored as chains, and the
 * first and last cell index of each chain go into flagsA and flagsB, one slot per chain. The
 * constructor must run before load, because load reuses the pooled cells and writes into the aimer
 * and flag arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class LevelLoader {

	/**
	 * Frees the cells and aimers from the last index down and nulls the arrays, so a later load()
	 * on this instance would fail on the null aimers array.
	 */
	public void destroy() {
		if (this.cells != null) {
			int last = this.cells.length - 1;
			this.cellCount = 0;

			for (int index = last; index >= 0; --index) {
				if (this.cells[index] != null) {
					this.cells[index].destroy();
					this.cells[index] = null;
				}
			}

			this.cells = null;
		}

		if (this.aimers != null) {
			int last = this.aimers.length - 1;
			this.stepCount = 0;

			for (int index = last; index >= 0; --index) {
				if (this.aimers[index] != null) {
					this.aimers[index].destroy();
					this.aimers[index] = null;
				}
			}

			this.aimers = null;
		}

		this.slotIndex = 0;
		if (this.flagsA != null) {
			this.flagsA = null;
		}

		if (this.flagsB != null) {
			this.flagsB = null;
		}

	}

	public LevelLoader() {
		// All 45 wall cells are allocated once, so load only resets and refills them and can place
		// at most 45 segments; aimer slots start empty and are filled per level.
		this.cells = new Beam[45];
		int size = 45;

		int index;
		for (index = size - 1; index >= 0; --index) {
			this.cells[index] = new Beam();
		}

		this.stepCount = 0;
		this.aimers = new Aimer[4];
		size = 4;

		for (index = size - 1; index >= 0; --index) {
			this.aimers[index] = null;
		}

		this.cursor = new Beam();
		this.dirty = false;
		this.slotIndex = 0;
		// One byte per wall chain: flagsA holds a chain's first cell index and flagsB its last, so
		// a level has at most four chains.
		this.flagsA = new byte[4];
		this.flagsB = new byte[4];
	}

	/**
	 * Walks slots 3 down to 0, which matches the size of the aimers array.
	 */
	public void resetSprites() {
		byte first = 3;
		if (first >= 0) {
			int index = first;

			while (true) {
				if (this.aimers != null && this.aimers[index] != null) {
					this.aimers[index].reset();
				}

				--index;
				if (index < 0) {
					return;
				}
			}
		}

	}

	// Parse the next line from the stream as an array of integers.
	// Characters are accumulated in a buffer until a comma or a newline
	// terminates each value; a # ends the data and yields null.
	public int[] readInts(DataInputStream stream) throws IOException {
		int[] values = new int[4];
		int[] result = null;
		byte count = 0;
		StringBuffer buffer = new StringBuffer();
		if (stream != null) {
			char c = (char) stream.read();

			// 35 is '#', 10 and 13 are LF and CR, and 44 is ','.
			while (c != 35 && count <= 4) {
				if (c != 10 && c != 13) {
					if (c == 44) {
						String text = buffer.toString().trim();
						byte position = count;
						++count;
						values[position] = GameContext.parseInt(text, 0);
						buffer.delete(0, buffer.length());
					} else {
						buffer.append(c);
					}

					c = (char) stream.read();
				} else {
					if (count > 0) {
						String text = buffer.toString().trim();
						// The last value follows the final comma, so the line holds count + 1
						// values; for "10,20,30,40" the three commas store 10, 20 and 30, and the
						// newline stores 40, giving an array of length 4.
						byte length = (byte) (count + 1);
						values[count] = GameContext.parseInt(text, 0);
						buffer.delete(0, buffer.length());
						result = new int[length];

						for (int index = 0; index < length; ++index) {
							result[index] = values[index];
						}

						// Reads and drops the one character after the terminator, which takes the
						// LF of a CR LF ending.
						c = (char) stream.read();
					} else if (count == 0) {
						String text = buffer.toString().trim();
						byte length = (byte) (count + 1);
						values[count] = GameContext.parseInt(text, 0);
						buffer.delete(0, buffer.length());
						result = new int[length];

						for (int index = 0; index < length; ++index) {
							result[index] = values[index];
						}

						c = (char) stream.read();
					} else {
						result = null;
					}
					break;
				}
			}
		}

		return result;
	}

	// Reads the layout for the given type and map set: the wall segments,
	// the aimers, the player's start angle and the shapes of kind 9 pieces.
	public void load(Ball player, byte type, byte mapOffset) {
		// Pooled cells are only reset, but the previous level's aimers are destroyed, since each
		// level builds new ones.
		if (this.cells != null) {
			int last = this.cells.length - 1;

			for (int index = last; index >= 0; --index) {
				if (this.cells[index] != null) {
					this.cells[index].reset();
				}
			}
		}

		int lastSprite = this.aimers.length - 1;

		for (int index = lastSprite; index >= 0; --index) {
			if (this.aimers[index] != null) {
				this.aimers[index].destroy();
				this.aimers[index] = null;
			}
		}

		// -1 marks a chain slot as unused.
		if (this.flagsA != null && this.flagsB != null) {
			for (byte slot = 3; slot >= 0; --slot) {
				this.flagsA[slot] = -1;
				this.flagsB[slot] = -1;
			}
		}

		this.stepCount = 0;
		this.dirty = false;
		this.extraCount = 0;
		this.slotIndex = 0;
		Beam firstBeam = new Beam();
		Beam secondBeam = new Beam();
		Beam angleBeam = new Beam();
		this.cursor.reset();
		DataInputStream stream = null;

		try {
			int resourceId;
			// Each map set has its own block of resource ids, and type picks the level inside it;
			// any other offset falls back to the first block.
			switch (mapOffset) {
				case 0:
					resourceId = 47104 + type;
					break;
				case 1:
					resourceId = 48128 + type;
					break;
				case 2:
					resourceId = 49152 + type;
					break;
				default:
					resourceId = 47104 + type;
					break;
			}

			if (resourceId != -1) {
				stream = ResourceLoader.openStream(resourceId);
				ResourceLoader.clearCache();
				if (stream != null) {
					int count = 0;
					int originX = 0;
					int originY = 0;
					int cellAngle = 0;
					int aimerSetting = 0;
					byte aimerMode = 0;
					int[] values = this.readInts(stream);
					if (values != null) {
						// The first line is the level origin, shifted by a fixed 48, 64 and added
						// to every wall and aimer coordinate.
						originX = values[0] + 48;
						originY = values[1] + 64;
					}

					this.cellCount = 0;
					values = this.readInts(stream);
					if (values != null) {
						count = values.length;

						// A 4-value line starts a new chain with both ends given, and a 2-value
						// line extends the current chain from the previous cell's end. A 3-value
						// line is skipped, and the first line with 0 or 1 values ends the walls.
						// Example: "0,0,10,0" then "10,10" give cell 0 from (0,0) to (10,0) and
						// cell 1 from (10,0) to (10,10), before the origin is added.
						while (count > 1) {
							if (count == 4) {
								if (this.cellCount > 0) {
									// Starting a chain closes the one before it by storing its
									// last cell index; the first chain has nothing to close.
									this.flagsB[this.slotIndex++] = (byte) (this.cellCount - 1);
								}

								this.flagsA[this.slotIndex] = this.cellCount;
								this.cells[this.cellCount++].setEnds(values[0] + originX, values[1] + originY, values[2] + originX, values[3] + originY);
							} else if (count == 2) {
								this.cells[this.cellCount].start.copyFrom(this.cells[this.cellCount - 1].end);
								this.cells[this.cellCount].end.set(values[0] + originX, values[1] + originY);
								this.cells[this.cellCount++].updateGeometry();
							}

							values = this.readInts(stream);
							if (values != null) {
								count = values.length;
							} else {
								count = 0;
							}
						}
					}

					if (values != null) {
						// The single-value line that ended the walls closes the last chain and
						// gives the number of aimers.
						if (count == 1) {
							this.flagsB[this.slotIndex++] = (byte) (this.cellCount - 1);
							if (values[0] > 0) {
								this.stepCount = (byte) values[0];

								// Each aimer reads six lines in order: two segments offset by the
								// origin, an angle segment used as given, the index of a wall cell
								// whose angle it takes, a setting and a mode.
								for (byte step = 0; step < this.stepCount; ++step) {
									values = this.readInts(stream);
									if (values != null) {
										firstBeam.setEnds(values[0] + originX, values[1] + originY, values[2] + originX, values[3] + originY);
									}

									values = this.readInts(stream);
									if (values != null) {
										secondBeam.setEnds(values[0] + originX, values[1] + originY, values[2] + originX, values[3] + originY);
									}

									values = this.readInts(stream);
									if (values != null) {
										angleBeam.setEnds(values[0], values[1], values[2], values[3]);
									}

									int angle = angleBeam.getSegmentAngle();
									values = this.readInts(stream);
									if (values != null) {
										cellAngle = this.cells[values[0]].getSegmentAngle();
									}

									values = this.readInts(stream);
									if (values != null) {
										aimerSetting = values[0];
									}

									values = this.readInts(stream);
									if (values != null) {
										aimerMode = (byte) values[0];
									}

									GolfCanvas.scaleSegment(firstBeam, -25, -25);
									GolfCanvas.scaleSegment(secondBeam, -25, -25);
									this.aimers[step] = new Aimer(firstBeam, secondBeam, player, aimerSetting, angle, cellAngle, aimerMode);
								}
							} else {
								this.dirty = false;
							}

							values = this.readInts(stream);
							if (values != null) {
								// This line names the wall cell whose direction, passed through
								// FixedMath.fromInt, becomes the player's starting angle.
								player.angle = FixedMath.fromInt(this.cells[values[0]].getSegmentAngle());
							}
						}

						// Scaling runs only after all aimers are built, so aimers take cell
						// angles measured before it.
						GolfCanvas.scaleSegments(this.cells, 0, this.cellCount, -25, -25, -1, -1);
						values = this.readInts(stream);
						// An optional single positive value gives how many kind 9 outlines follow,
						// after one shared origin line.
						if (values != null && values.length == 1 && values[0] > 0) {
							this.extraCount = (byte) values[0];
							byte pieceSlot = 0;
							int[] pieceIndices = GamePiece.findIndicesOfKind(9);
							if (pieceIndices != null) {
								values = this.readInts(stream);
								int pieceX = values[0] + 48;
								int pieceY = values[1] + 64;
								Beam[] shapes = null;
								// This line holds the segment capacity of the first outline; the
								// loop reads each outline's capacity from values[0].
								values = this.readInts(stream);

								for (int extra = 0; extra < this.extraCount; ++extra) {
									if (shapes != null) {
										for (int index = shapes.length - 1; index >= 0; --index) {
											if (shapes[index] != null) {
												shapes[index].destroy();
												shapes[index] = null;
											}
										}
									}

									byte shapeCount = 0;
									byte capacity = (byte) values[0];
									values = this.readInts(stream);
									// Outline segments follow the same 4-value and 2-value chain
									// rules as the walls, offset by the piece origin.
									int length = values.length;
									shapes = new Beam[capacity];

									while (length > 1) {
										if (length == 4) {
											shapes[shapeCount] = new Beam();
											byte position = shapeCount;
											++shapeCount;
											shapes[position].setEnds(values[0] + pieceX, values[1] + pieceY, values[2] + pieceX, values[3] + pieceY);
										} else if (length == 2) {
											shapes[shapeCount] = new Beam();
											shapes[shapeCount].start.copyFrom(shapes[shapeCount - 1].end);
											shapes[shapeCount].end.set(values[0] + pieceX, values[1] + pieceY);
											byte position = shapeCount;
											++shapeCount;
											shapes[position].updateGeometry();
										}

										values = this.readInts(stream);
										if (values != null) {
											length = values.length;
										} else {
											length = 0;
										}

										// The line that ends an outline (0 or 1 values) completes
										// it: the outline is scaled and given to the hazard at the
										// next position of pieceIndices. When that line holds one
										// value, it is also the capacity of the next outline.
										if (length <= 1 && pieceIndices != null) {
											GolfCanvas.scaleSegments(shapes, 0, shapeCount, -25, -25, -1, -1);
											GamePiece[] hazards = GolfCanvas.getInstance().hazards;
											byte slot = pieceSlot;
											pieceSlot = (byte) (slot + 1);
											hazards[pieceIndices[slot]].setShapes(shapes, (byte) 9);
										}
									}
								}
							}
						}
					}
				}
			}

			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}

		// Recorded even when the resource is missing or reading fails; in that case it is whatever
		// angle the player already had.
		this.startAngle = player.angle;
		firstBeam.destroy();
		secondBeam.destroy();
		angleBeam.destroy();
	}

	public Aimer[] aimers;
	Beam[] cells;
	public Beam cursor;
	public int startAngle;
	byte[] flagsA;
	byte[] flagsB;
	byte cellCount = 0;
	byte stepCount;
	byte extraCount;
	byte slotIndex;
	boolean dirty;
}

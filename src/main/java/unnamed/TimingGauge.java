/*
 * Keeps the score and turn state of a two-sided session, with the side chosen by gameView.gravity,
 * and places a gauge animation near the arena. Callers report events through addFlags, setTurnScore
 * and the armed and ball state. Once per turn, onTick turns these into counter and roundScore
 * changes and an active slot. It also sets either the 0x800 bit, on which reset advances
 * slotIndex, or the 0x1000 bit, on which counter is stored in oddCache or evenCache. reset then
 * acts on those bits before the next turn. resetTable must run before reset and onTick, since both
 * index slotUsed.
 */
package unnamed;

public class TimingGauge {
	AnimationPlayer animator;
	Point dragStart;
	String promptText;
	String promptAlt;
	int charge;
	int reserve;
	int highestPoint;
	int state;
	public int iterations;
	public int roundsPlayed;
	public int altCounter;
	public int turnScore;
	public int cap;
	public int counter;
	public int hitCount;
	public int slot0;
	public int slot1;
	public int carriedScore;
	public int extraScore;
	public int activeSlot;
	public int slotA;
	public int slotB;
	public int slotC;
	int lastAlt;
	int roundScore;
	int flags;
	byte outcome;
	boolean scorePending;
	boolean turnScored;
	boolean slotPrepared;
	boolean slotOverride;
	boolean inLoop;
	boolean missed;
	boolean loopQueued;
	boolean hasMore;
	boolean endReached;
	boolean armed;
	boolean endTriggered;
	boolean[] slotUsed;
	public int[] oddCache;
	public int[] evenCache;
	public int evenTotal;
	public int oddTotal;
	public int slotIndex;
	boolean optionA;
	boolean endeavor;
	boolean optionC;
	final GameView gameView;

	public TimingGauge(GameView view) {
		this.gameView = view;
		this.animator = new AnimationPlayer(view.master);
		resetTable();
		// Created before reset, because reset ends in placeCursor, which writes into it.
		this.dragStart = new Point();
		reset();
		clear();
		this.slot0 = -1;
		this.slot1 = -1;
		this.iterations = 6;
	}

	/**
	 * Tuning.totalIterations is 4 only for variant 0 in mode 1, and 2 otherwise. That mode also
	 * sets a day budget of days*5, so days 3 gives totalDays 15. With 4 iterations, slotUsed gets
	 * 4 entries and each cache gets 2, all set to -1, the empty marker that sumValid and
	 * recordScore rely on.
	 */
	public void resetTable() {
		if (Game.mode == 0) {
			Tuning.totalIterations = 2;
		} else if (Game.variant == 0 && Game.mode == 1) {
			Tuning.totalIterations = 4;
		} else {
			Tuning.totalIterations = 2;
		}
		if (Game.variant == 0) {
			if (Game.mode == 1) {
				Game.totalDays = Game.days * 5;
				Game.daysLeft = Game.days;
				Game.daysPlayed = 0;
			}
		}
		if (this.slotUsed != null) {
			this.slotUsed = null;
			this.oddCache = null;
			this.evenCache = null;
		}
		this.slotUsed = new boolean[Tuning.totalIterations];
		this.oddCache = new int[Tuning.totalIterations >> 1];
		this.evenCache = new int[Tuning.totalIterations >> 1];
		this.slotIndex = 0;
		for (int i = 0; i < Tuning.totalIterations; i++) {
			this.slotUsed[i] = false;
		}
		for (int i = 0; i < Tuning.totalIterations >> 1; i++) {
			this.oddCache[i] = -1;
			this.evenCache[i] = -1;
		}
		this.optionA = false;
		this.endeavor = false;
		this.optionC = false;
	}

	// Sum of the cached scores, skipping empty (-1) entries
	public int sumValid(int[] cache) {
		int total = 0;
		for (int i = 0; i < cache.length; i++) {
			if (cache[i] != -1) {
				total += cache[i];
			}
		}
		return total;
	}

	public int valueAt(int[] cache, int index) {
		int value = 0;
		if ((index < cache.length) && (cache[index] != -1)) {
			value += cache[index];
		}
		return value;
	}

	// Stores the current score in the first free entry of the active side's cache
	public void recordScore() {
		// Gravity 1 writes to oddCache and gravity 0 to evenCache; any other gravity, or a cache
		// with no -1 left, stores nothing. On [-1, -1] the first call fills index 0 and the next
		// call fills index 1.
		if (this.gameView.gravity == 1) {
			for (int i = 0; i < this.oddCache.length; i++) {
				if (this.oddCache[i] == -1) {
					this.oddCache[i] = this.counter;
					return;
				}
			}
		} else if (this.gameView.gravity == 0) {
			for (int i = 0; i < this.evenCache.length; i++) {
				if (this.evenCache[i] == -1) {
					this.evenCache[i] = this.counter;
					return;
				}
			}
		}
	}

	public void clear() {
    if (this.promptText != null) {
      this.promptText = null;
    } 
    if (this.promptAlt != null) {
      this.promptAlt = null;
    } 
		this.promptText = "";
		this.promptAlt = "";
		this.flags = 0;
		this.outcome = 0;
		this.turnScore = 0;
		this.roundsPlayed = 0;
		this.cap = 0;
		this.altCounter = 0;
		this.counter = 0;
		this.hitCount = 0;
		this.carriedScore = 0;
		this.lastAlt = 0;
		this.roundScore = 0;
		this.activeSlot = -1;
		this.slotA = -1;
		this.slotB = -1;
		this.slotC = -1;
		this.charge = 0;
		this.loopQueued = false;
		this.hasMore = false;
		this.endReached = false;
		this.scorePending = false;
		this.slotOverride = false;
		this.inLoop = false;
		this.missed = false;
		this.armed = false;
		this.slotPrepared = false;
		this.endTriggered = false;
		this.optionC = false;
	}

	public void setPhase(int phase) {
		// During a loop or end state, phase 3 is dropped unless both bit 8 and bit 16 are set.
		if (this.inLoop || this.endReached) {
			if (phase == 3 && 
					((hasFlag(8) == false) || (hasFlag(16) == false))) {
				return;
			}
		}
		this.state = phase;

		if (this.gameView.shotPhase == 0 && this.state == 5) { 
			this.state = 1;
		}

		this.animator.startAt(this.state, 0, 
				this.gameView.viewport.origin.x + this.dragStart.x,
				this.gameView.viewport.origin.y + this.dragStart.y);
	}

	public void reset() {
		if (this.endTriggered == false) {
			
			// Runs first so slotA and slotB are derived from the flags and turnScore of the turn
			// just ended, before those are cleared below.
			prepareSlot();

      if (this.slot0 == Game.playerSlot) { 
        this.gameView.setMode((byte) 1);
      } else {
        this.gameView.setMode((byte) 0);
      }

			
			if ((this.flags & 0x800) == 0x800) {

						// counter is saved before clear() zeroes it. clear() also zeroes flags, so
						// after this branch the 0x40000 and 0x400 checks below never fire.
						int savedCounter = this.counter;
						clear();
						this.carriedScore = savedCounter;

						this.slotA = 0;
						this.slotB = 1;
						this.slotC = 0;
						setCap(Game.days);

						// Without optionA, slotIndex 1 swaps firstSlot and secondSlot; with
						// optionA, slotIndex 2 does. The index read here is the one before the
						// increment below.
						if (this.optionA == false) {
              switch (this.slotIndex) {
							case 0:
							case 2:
								setSlot0(Game.firstSlot);
								setSlot1(Game.secondSlot);
								break;
							case 1:
								setSlot0(Game.secondSlot);
								setSlot1(Game.firstSlot);
								break;
							default:
								break;
              }
						} else {
							switch (this.slotIndex) {
							case 0:
							case 1:
								setSlot0(Game.firstSlot);
								setSlot1(Game.secondSlot);
								break;
							case 2:
								setSlot0(Game.secondSlot);
								setSlot1(Game.firstSlot);
								break;
							default:
								break;
							}
						}
						GameScreen.level.setSlots(this.slot0, this.slot1);

						if (this.slot0 == Game.playerSlot) { 
              this.gameView.setMode((byte) 1);
            } else {
              this.gameView.setMode((byte) 0);
            }

						// slotIndex stops at the last entry: with 4 iterations it goes 0, 1, 2, 3
						// and then stays, and the last slot is marked used only by onTick.
						if (this.slotIndex < Tuning.totalIterations - 1) { 
              this.slotUsed[this.slotIndex++] = true;
            } 

            this.slotOverride = true;

          } else if ((this.flags & 0x1000) == 0x1000) {

						this.roundScore = 0;
					}

					if ((this.flags & 0x40000) == 0x40000) {
						Game.daysLeft = Game.days;
					}

					if ((this.flags & 0x400) == 0x400) {
						this.altCounter = 0;
						this.lastAlt = 0;
						this.roundScore = 0;
					}

					if (this.promptText != null) {
						this.promptText = null;
					}
					this.promptText = "";
					this.flags = 0;

					// For non-zero variants, an end state reached in a loop or after a miss
					// persists and re-marks the turn with 0x8000. A clean end state is lifted, and
					// a queued loop becomes an end state.
					if (Game.variant != 0) {
						if (this.endReached == true) {
							if (this.inLoop == false && this.missed == false) {
								this.endReached = false;
							} else {
								this.inLoop = false;
                this.missed = false; 
                this.loopQueued = false;
								this.endReached = true;
								this.flags |= 0x8000;
							}
						} else if (this.loopQueued == true) {
							this.loopQueued = false;
							this.endReached = true;
							this.flags |= 0x8000;
						}
					}

					this.hasMore = false;
					this.turnScored = false;
					this.armed = false;
          this.slotPrepared = false; 
					this.inLoop = false;
					this.missed = false;
					this.turnScore = 0;
					this.charge = 0;
					this.scorePending = false;
					this.state = 0;
          this.activeSlot = -1;
      }
      
			// Sits outside the endTriggered check, so every reset repositions the gauge unless
			// shotPhase is -1.
			placeCursor(this.gameView.shotPhase);
    }    

	public boolean isLowOnCycles() {
		boolean signal = false;
		if (this.gameView.gravity == 1) { 
      // Both thresholds use integer division. Gravity 1 tests the oddCache total against 70% of
      // the evenCache total, and gravity 0 tests the evenCache total against half the oddCache
      // total. An evenCache total of 50 gives 50 - 15 = 35, so an oddCache total of 34 returns
      // true.
      int val = sumValid(this.evenCache) - (sumValid(this.evenCache) * 30) / 100; 
      if (getScoreSum() < val) {
				signal = true;
			}
		} else if (this.gameView.gravity == 0) {
			int val = sumValid(this.oddCache) - (sumValid(this.oddCache) * 50) / 100; 
			if (getScoreSum() < val) {
				signal = true;
			}
		}
		return signal;
	}

	public void placeCursor(int pos) {
		if (this.animator.isLoaded() == false) {
			return;
		}
		if (pos == -1) {
			return;
		}
		this.state = 0;
		Rect r = this.animator.getFrameOffset(this.state, 0);
		// Side 1 puts the gauge an eighth of a frame width right of the arena's left edge; other
		// sides put it a quarter frame width in from the right edge. With arena x 100, arena width
		// 200 and frame width 40, this gives 105 or 250.
		if (pos == 1) {
			this.dragStart.x = this.gameView.arena.position.x + (r.width >> 3); //左寄リ
		} else {
			this.dragStart.x = this.gameView.arena.position.x +
      this.gameView.arena.bounds.width - r.width - (r.width >> 2);
		}
		this.dragStart.y = this.gameView.arena.position.y - (this.gameView.arena.bounds.height >> 2);
		this.animator.startAt(this.state, 0, 
				this.gameView.viewport.origin.x + this.dragStart.x,
				this.gameView.viewport.origin.y + this.dragStart.y);
	}

	public void setSlot0(int num) {
		this.slot0 = num;
	}

	public void setSlot1(int num) {
		this.slot1 = num;
	}

	public void setSlotA(int setting) {
		this.slotA = setting;
	}

	public void setSlotB(int setting) {
		this.slotB = setting;
	}

	public void setSlotC(int setting) {
		this.slotC = setting;
	}

	public void setTurnScore(int score) {
		this.scorePending = true;
		this.turnScore = score;
  }

	/**
	 * Only exact single values are filtered: in a loop, 2, 4, 32, 128 and 16384 are ignored, and
	 * at an end state the same except 128. A combined mask such as 6 always passes.
	 */
	public void addFlags(int flags) {
		if (this.inLoop) {
			switch (flags) {
			case 2:
			case 4:
			case 32:
			case 128:
      case 16384:
				return;
			default:
				break;
			}
		} else if (this.endReached) {
			switch (flags) {
			case 2:
			case 4:
			case 32:
			case 16384:
				return;
			default:
				break;
			}
		}
		this.flags |= flags;
	}

	public void clearItem(int flags) {
		if ((this.flags & flags) == flags)
			this.flags ^= flags;
  }

  public void setCap(int cap) {
    this.cap = cap;
  }

	public void onTick(long delta) {
		this.animator.advance(delta, this.state);
		Point p = this.animator.getPosition(this.state);
		p.add(this.gameView.viewport.delta);
		this.animator.setPosition(this.state, p);

		if (this.inLoop && this.armed) { 
			if ((this.flags & 0x40) != 0x40) {
				if (this.hasMore) {
					addFlags(64);
					setPhase(2);
				} else {
					addFlags(64);
					setPhase(1);
				}
			}

		} else if (this.inLoop == false && this.scorePending == false && this.armed
				&& this.gameView.isBusy() == false && this.gameView.ballInFlight) {
			if ((this.charge >= this.highestPoint) &&
					(GameView.ball.getHeight() >= this.highestPoint)) { 
				this.inLoop = true;
				this.gameView.playerStatus.boosted = true;
				addFlags(64);
				setPhase(2);
			} else if (this.missed == false && this.gameView.ballStopped == false) {
				Rect frame = this.gameView.player.animator.getFrameOffset(this.gameView.player.getAnim(),
						this.gameView.player.animator.getFrame(this.gameView.player.getAnim()));
				Point location = this.gameView.player.getLocation();
				Rect ball = this.gameView.getBoundsAlong(GameView.targetId);
				// The ball counts as missed once it leaves the ledge line on the open side
				if (this.gameView.player.getDirection() == 0) {
					// Facing direction 0, a miss is the ball past both the right ledge and the
					// player's right edge, or wholly left of the left ledge; the other direction
					// mirrors this. Setting scorePending makes the scoring block below run in this
					// same tick.
					if (((ball.x > GameView.ledgeLine.right.x) &&
							(ball.x > (location.x + frame.width))) ||
							((ball.x + ball.width) < GameView.ledgeLine.left.x)) {
						this.flags |= 0x80;
						this.scorePending = true;
						setPhase(4);
						this.missed = true;
					}
				} else if ((ball.x > GameView.ledgeLine.right.x) ||
						(((ball.x + ball.width) < GameView.ledgeLine.left.x) &&
						(ball.x + ball.width) < location.x)) {
					this.flags |= 0x80;
					this.scorePending = true;
					setPhase(4);
					this.missed = true;
				}
			}
		}

		// Runs once per turn: turnScored is set at the end of this block and cleared only by reset.
		if (this.scorePending && (this.turnScored == false)) {
			this.scorePending = false;

			this.lastAlt = this.altCounter;
			// A turn with neither 0x40, added when a loop starts, nor 0x80, set on a miss, counts
			// one alternation; otherwise turnScore grows instead.
			if (((this.flags & 0x40) != 0x40) &&
					((this.flags & 0x80) != 0x80)) { 
				this.altCounter++;
			} else {
				this.turnScore++;
				if (this.inLoop) {
					clearItem(32768);
					clearItem(128);
					clearItem(2);
					clearItem(4);
					clearItem(32);
				}
			}

			if ((this.flags & 0x8000) == 0x8000) {
				clearItem(2);
				clearItem(4);
				clearItem(32);
			}

			// setTurnScore(3) on a plain turn adds 3 to counter and roundScore and 1 to altCounter.
			this.counter += this.turnScore;
			this.roundScore += this.turnScore;

			if (((this.flags & 2) == 2) ||
					((this.flags & 8) == 8) ||
					((this.flags & 4) == 4) ||
					((this.flags & 0x20) == 0x20) ||
					((this.flags & 0x10) == 0x10)) { 
				this.activeSlot = this.slotA;

				// With bit 8, the slot follows turnScore's parity, less one after 0x40.
				// turnScore 4 with 0x40 gives 3, which is odd, so slotA is chosen; without 0x40
				// it stays 4 and picks slotB.
				if ((this.flags & 8) == 8) {
					int l = this.turnScore;
					if ((this.flags & 0x40) == 0x40) {
						l--;
					}

					if ((l % 2) == 1) {
						this.activeSlot = this.slotA;
					} else {
						this.activeSlot = this.slotB;
					}
				}

				this.hitCount++; 
				// At ten hits, the score is stored and 0x800 set if the current slot is unused and
				// not the last; otherwise the session finishes on the current slot.
				if (this.hitCount >= 10) {
          if (this.slotUsed[this.slotIndex] == false
              && this.slotIndex < (Tuning.totalIterations - 1)) { 
						this.flags |= 0x800;
						recordScore();

					} else { 
						this.flags |= 0x1000; 
						this.slotUsed[this.slotIndex] = true;
					}
					this.optionC = true; 
				}
			}

			if (this.altCounter >= this.iterations) { 
				this.altCounter = 0;
				this.roundsPlayed++;

				if (Game.variant == 0 && 
						Game.mode == 1) {
					Game.daysLeft--;
					Game.daysPlayed++;
				}

				this.flags |= 0x400;
				if (this.roundScore == 0) {
					this.flags |= 0x2000;
				} 
				this.roundScore = 0;

				// In this mode days end the session: 0x40000 is set when daysLeft reaches 0, and
				// reset uses it to refill daysLeft, while a finish follows once daysPlayed reaches
				// totalDays. Other modes compare roundsPlayed against cap instead.
				if (Game.variant == 0 && 
						Game.mode == 1) {
					if (Game.daysLeft == 0) {
						this.flags |= 0x40000;
						GameScreen.dayShown = false;
					} 
					if (Game.daysPlayed >= Game.totalDays) { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				} else if (this.roundsPlayed >= this.cap) { 
          if (this.slotUsed[this.slotIndex] == false
              && this.slotIndex < (Tuning.totalIterations - 1)) { 
						this.flags |= 0x800;
						recordScore();
					} else { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				}
			}

			if ((this.flags & 0x1000) == 0x1000) { 
				recordScore();
				this.counter = 0; //リセット
			} 

			// With optionA, a pending 0x800 at slotIndex 2 becomes a finish when the active side's
			// stored total is behind.
			if (this.optionA == true && this.slotIndex == 2
					&& (this.flags & 0x800) == 0x800) {

				this.evenTotal = sumValid(this.evenCache);
				this.oddTotal = sumValid(this.oddCache);
				this.endeavor = false;

				if (this.gameView.gravity == 1) { 
					if (this.oddTotal < this.evenTotal) { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				} else if (this.gameView.gravity == 0 && this.evenTotal < this.oddTotal) { 
					this.flags |= 0x1000;
					this.slotUsed[this.slotIndex] = true;
				}

				if (this.slotUsed[this.slotIndex]) { 
					recordScore(); 
					this.counter = 0; //リセット
				}
			}

			// On the last slot, with the previous slot used and nothing pending, the live counter
			// is added to the active side's total, and the session finishes once that total leads.
			// For example, gravity 0 with an evenCache total of 10, counter 5 and an oddCache
			// total of 12 gives 15 > 12.
			if ((this.slotIndex > 0) && 
					((Tuning.totalIterations - 1) == this.slotIndex) && 
					(this.slotUsed[this.slotIndex - 1]) && 
					((this.flags & 0x800) != 0x800) &&
					((this.flags & 0x1000) != 0x1000)) {

				this.evenTotal = sumValid(this.evenCache);
				this.oddTotal = sumValid(this.oddCache);

				if (this.gameView.gravity == 1) { 
					this.oddTotal += this.counter;
					if (this.oddTotal > this.evenTotal) { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				} else if (this.gameView.gravity == 0) { 
					this.evenTotal += this.counter;
					if (this.evenTotal > this.oddTotal) { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				}

				if (this.slotUsed[this.slotIndex]) {
					recordScore();
					this.counter = 0; //リセット
				}

			} else if ((this.slotIndex > 1) &&
					((this.flags & 0x800) == 0x800) &&
					((this.flags & 0x1000) != 0x1000)) {
				this.evenTotal = sumValid(this.evenCache);
				this.oddTotal = sumValid(this.oddCache);
				
				if (this.gameView.gravity == 1) { 
					if (this.oddTotal < this.evenTotal) { 
						this.flags |= 0x1000;
						this.slotUsed[this.slotIndex] = true;
					}
				} else if (this.gameView.gravity == 0 && this.evenTotal < this.oddTotal) { 
					this.flags |= 0x1000;
					this.slotUsed[this.slotIndex] = true;
				}

				if (this.slotUsed[this.slotIndex]) {
					recordScore();
				}
			}

			if (Game.variant == 0 && Game.mode == 1) {
				if (((this.flags & 0x800) == 0x800) &&
						(this.slotIndex > 0) &&
						(this.slotIndex < 2)) { 
					// At slotIndex 1, a pending 0x800 sets optionA from isLowOnCycles; optionA
					// flips the slot order in reset and enables the check above at slot 2.
					this.optionA = isLowOnCycles();
					this.endeavor = this.optionA;
				}
				if (((this.flags & 0x800) == 0x800) && this.altCounter > 0) {
					Game.daysLeft--;
					Game.daysPlayed++;
				}
			}

			// Outcome bits: 1, 2 or 4 depending on how the totals compare
			if ((this.flags & 0x1000) == 0x1000) {
				this.evenTotal = sumValid(this.evenCache);
				this.oddTotal = sumValid(this.oddCache);

				// In this mode, running out of days before slot 2, or a tie, gives 1. Otherwise
				// gravity and optionC choose 4 or 1 when the evenCache total is lower, and 2 or 1
				// when it is higher.
				if (Game.variant == 0 && Game.mode == 1) {
					if ((this.slotIndex < 2) && (Game.daysPlayed >= Game.totalDays)) {
						this.outcome |= 1;
					} else if (this.evenTotal == this.oddTotal) { 
						this.outcome |= 1; 
					} else if (this.evenTotal < this.oddTotal) { 
						if (this.gameView.gravity == 1) { 
							this.outcome |= 4;
						} else if (this.optionC == false) { 	
							this.outcome |= 1;
						} else {
							this.outcome |= 4;
						}
					} else if (this.evenTotal > this.oddTotal) { 
						if (this.gameView.gravity == 1) { 
							if (this.optionC == false) { 
								this.outcome |= 1;
							} else { 
								this.outcome |= 2;
							}
						} else { 
							this.outcome |= 2;
						}
					}
				} else if (this.evenTotal == this.oddTotal) {
					// Other modes give 1 for a tie, 4 when the evenCache total is lower and 2 when
					// it is higher. outcome is ORed here and reset only by clear.
					this.outcome |= 1;
				} else if (this.evenTotal < this.oddTotal) {
					this.outcome |= 4;
				} else if (this.evenTotal > this.oddTotal) { 
					this.outcome |= 2;
				}
			}
			this.turnScored = true;
		}
	}

	public void prepareSlot() {

		// slotPrepared limits this to once per turn; reset clears it afterwards.
		if (this.slotPrepared) {
			return;
		}

		this.slotPrepared = true;

		// && binds before ||, so the default order 0, 1, 0 applies either to an untouched session
		// or whenever 0x800 is pending.
		if ((this.roundsPlayed == 0) && 
				(this.altCounter == 0) && 
				(this.counter == 0) || 
				((this.flags & 0x800) == 0x800)) {
			this.slotA = 0;
			this.slotB = 1;
			this.slotC = 0;
			return;
		}

		// turnScore 3 with 0x80 gives 2, which is even, so there is no swap. Without 0x80 it
		// stays 3, which is odd, so slotA and slotB trade places unless bit 8 is set. A closed
		// round (0x400) swaps once more, so the two swaps together cancel.
		int iter = this.turnScore;
		if ((this.flags & 0x40) == 0x40  ||
				((this.flags & 0x80) == 0x80)) { 
			iter--;
		}

		if (((this.flags & 8) != 8) &&
				((iter % 2) == 1)) { 
			int x = this.slotA;
			this.slotA = this.slotB;
			this.slotB = x;
		}

		if ((this.flags & 0x400) == 0x400) {
			int x = this.slotA;
			this.slotA = this.slotB;
			this.slotB = x;
		}
	}

	public int getRoundsPlayed() {
		return this.roundsPlayed;
	}

	public int getCounter() {
		return this.counter;
	}

	public int countValid(int[] cache) {
		int count = 0;
		for (int i = 0; i < cache.length; i++) {
			if (cache[i] != -1)
				count++;
		}
		return count;
	}

	public int getScoreSum() {
		int total = 0;
		if (this.gameView.gravity == 1) { 
			total = sumValid(this.oddCache);
		} else if (this.gameView.gravity == 0) {
			total = sumValid(this.evenCache);
		}
		return total;
	}

	public int getScoreAt(int index) {
		int value = 0;
		if (this.gameView.gravity == 1) {
			value = valueAt(this.oddCache, index);
		} else if (this.gameView.gravity == 0) {
			value = valueAt(this.evenCache, index);
		}
		return value;
	}

	public int getOpponentScore() {
		int total = 0;
		if (this.gameView.gravity == 1) { 
			total = sumValid(this.evenCache);
		} else if (this.gameView.gravity == 0) {
			total = sumValid(this.oddCache);
		}
		return total;
	}

	public int getHitCount() {
		return this.hitCount;
	}

	public int getIteration() {
		return this.altCounter;
	}

	public int getSlot() {
		return this.activeSlot;
	}

	public boolean hasFlag(int flag) {
		if ((this.flags & flag) == flag) {
			return true;
		}
		return false;
	}

	public boolean hasOption(short opt) {
		if ((this.outcome & opt) == opt) {
			return true;
		}
		return false;
	}

	public boolean isAnimationFinished() {
		return this.animator.isFinished(this.state);
	}

	public boolean isReleased() {
		return this.turnScored;
	}

	public boolean hasSlot() {
		if (this.activeSlot != -1) {
			return true;
		}
		return false;
	}

	public byte[] getFlagLabel(int flag) {
		if ((this.flags & flag) != flag)
			return null;

		// Index of the flag's bit selects the label text
		int i = 0;
		// Counts shifts down to 1, which gives the bit position of a one-bit flag: flag 8 gives 3
		// and reads texts[124 + 3 - 72], which is texts[55].
		while (flag > 1) {
			flag = flag >> 1;
			i++;
		}

		return this.gameView.texts[124 + i - 72].getBytes();
	}

	public void startAnimation()
	{
		this.animator.play(this.state);
	}
}

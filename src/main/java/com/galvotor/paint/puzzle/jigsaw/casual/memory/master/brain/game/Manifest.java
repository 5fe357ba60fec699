/*
 * Holds the app's C2D_MESSAGE permission name as a constant string under the nested permission
 * class.
 */
package com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.galvotor.paint.puzzle.jigsaw.casual.memory.master.brain.game.permission.C2D_MESSAGE";
  }
}

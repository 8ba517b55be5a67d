package core;

import java.io.Serializable;
import java.util.Set;

/**
 * A tile: its shape and the objectives lying on it.
 */
public class Tile implements Serializable {

    private final TileType type;
    private final Set<Integer> objectives;

    /**
     * Creates a tile.
     */
    public Tile(TileType type, Set<Integer> objectives) {
        this.type = type;
        // Stored as given, not copied: shift and FastBoard move objectives by changing this set in
        // place.
        this.objectives = objectives;
    }

    /**
     * Returns the shape of the tile.
     */
    public TileType getType() {
        return type;
    }

    /**
     * Returns the tile's own, mutable set of objectives.
     */
    public Set<Integer> getObjectives() {
        return objectives;
    }
}

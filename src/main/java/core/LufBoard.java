package core;

import exceptions.IllegalMoveException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The board: its tiles, the free tile and the players' positions. Lines with an odd index are movable.
 */
public class LufBoard implements Serializable {

    protected final int width;
    protected final int height;
    /**
     * The tiles, indexed [x][y].
     */
    protected final Tile[][] tiles;
    protected Tile freeTile;
    /**
     * The position of each player id, null once removed.
     */
    protected final Position[] players;
    /**
     * The last insertion, null before the first.
     */
    protected TileMove lastMove;

    /**
     * Creates a board.
     */
    public LufBoard(Tile[][] tiles, Tile freeTile, Position[] players) {
        // The arrays are kept as given, not copied.
        this.width = tiles.length;
        this.height = tiles[0].length;
        this.tiles = tiles;
        this.freeTile = freeTile;
        this.players = players;
    }

    /**
     * Creates an independent copy of a board.
     */
    protected LufBoard(LufBoard other) {
        // Tiles, objective sets and the players array are copied; positions and tile moves never
        // change and are shared.
        this(new Tile[other.width][other.height], copy(other.freeTile), other.players.clone());
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                tiles[x][y] = copy(other.tiles[x][y]);
            }
        }
        lastMove = other.lastMove;
    }

    private static Tile copy(Tile tile) {
        return new Tile(tile.getType(), new HashSet<>(tile.getObjectives()));
    }

    /**
     * Returns a copy that shares nothing mutable with this board.
     */
    public LufBoard copy() {
        return new LufBoard(this);
    }

    /**
     * Returns the number of columns.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the number of rows.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the tile at column x, row y.
     */
    public Tile getTile(int x, int y) {
        return tiles[x][y];
    }

    /**
     * Returns the tile that is inserted next.
     */
    public Tile getFreeTile() {
        return freeTile;
    }

    /**
     * Returns the player's position, null once he is removed.
     */
    public Position getPlayerPosition(int id) {
        return players[id];
    }

    /**
     * Takes a player off the board.
     */
    public void removePlayer(int id) {
        players[id] = null;
    }

    /**
     * Tells whether a tile can be inserted at a line.
     */
    public boolean isMovable(int index, BoardEdge edge) {
        int size = edge == BoardEdge.LEFT || edge == BoardEdge.RIGHT ? height : width;
        // Example: with height 7, rows 1, 3 and 5 are movable from LEFT and RIGHT.
        return index >= 0 && index < size && index % 2 == 1;
    }

    /**
     * Returns the slot that would revert the last insertion, with the free tile's type as orientation;
     * null before the first insertion.
     */
    public TileMove getForbiddenMove() {
        // The orientation only fills the field; revertsLastMove ignores it.
        return lastMove == null ? null : new TileMove(lastMove.position, lastMove.edge.opposite(), freeTile.getType());
    }

    /**
     * Tells whether a move inserts at the forbidden slot, in any orientation.
     */
    public boolean revertsLastMove(TileMove move) {
        // Compares the slot only, so every rotation at that slot counts.
        return lastMove != null && move.position == lastMove.position && move.edge == lastMove.edge.opposite();
    }

    /**
     * Inserts the free tile and shifts the line.
     */
    public void insertTile(TileMove move) throws IllegalMoveException {
        // Checks run slot, rotation, then reverting slot; when one fails the board is unchanged.
        if (!isMovable(move.position, move.edge)) {
            throw new IllegalMoveException("Line " + move.position + " at " + move.edge + " is not movable.");
        }
        TileType type = freeTile.getType();
        // Up to three quarter turns reach all four rotations.
        for (int i = 0; i < 3 && type != move.orientation; i++) {
            type = type.rotate();
        }
        if (type != move.orientation) {
            throw new IllegalMoveException(move.orientation + " is no rotation of the free tile " + freeTile.getType() + ".");
        }
        if (revertsLastMove(move)) {
            throw new IllegalMoveException(move + " reverts the last move.");
        }
        shift(move);
    }

    /**
     * Inserts the free tile without checks: the line shifts, the tile pushed out becomes the free tile and a
     * player standing on it is put on the inserted tile.
     */
    protected void shift(TileMove move) {
        // LEFT and RIGHT insert into a row, which runs across width cells.
        int n = move.edge == BoardEdge.LEFT || move.edge == BoardEdge.RIGHT ? width : height;
        Position[] line = new Position[n];
        for (int k = 0; k < n; k++) {
            line[k] = cell(move, k);
        }
        // The far-end tile leaves the board; copying from the far end backwards moves each tile
        // before its cell is overwritten.
        Tile out = tiles[line[n - 1].x][line[n - 1].y];
        for (int k = n - 1; k > 0; k--) {
            tiles[line[k].x][line[k].y] = tiles[line[k - 1].x][line[k - 1].y];
        }
        // The inserted tile takes the free tile's objective set itself, not a copy.
        tiles[line[0].x][line[0].y] = new Tile(move.orientation, freeTile.getObjectives());
        freeTile = out;
        for (int p = 0; p < players.length; p++) {
            for (int k = 0; k < n; k++) {
                if (line[k].equals(players[p])) {
                    // Each player on the line moves one cell on; one on the pushed-out tile wraps
                    // to line[0], the inserted tile. Removed players never match, as equals is
                    // false for null.
                    players[p] = line[(k + 1) % n];
                    // Stops at the first match, so a player moves only once.
                    break;
                }
            }
        }
        // Set here, so checked and unchecked insertions both record it.
        lastMove = move;
    }

    /**
     * Returns the k-th cell of the move's line, counted from the edge of insertion.
     */
    private Position cell(TileMove move, int k) {
        switch (move.edge) {
            case LEFT:
                return new Position(k, move.position);
            case RIGHT:
                // From RIGHT and BOTTOM cells count backwards, so line[0] is always the cell at
                // the edge of insertion.
                return new Position(width - 1 - k, move.position);
            case TOP:
                return new Position(move.position, k);
            default:
                return new Position(move.position, height - 1 - k);
        }
    }

    /**
     * Moves a player to a position joined to his own.
     */
    public void movePlayer(int id, Position target) throws IllegalMoveException {
        Position from = players[id];
        // A removed player has a null position and can never move.
        if (from == null || !isReachable(from, target)) {
            throw new IllegalMoveException("Player " + id + " cannot move from " + from + " to " + target + ".");
        }
        players[id] = target;
    }

    /**
     * Tells whether a path through open sides facing each other joins the two positions.
     */
    public boolean isReachable(Position from, Position to) {
        return getReachablePositions(from).contains(to);
    }

    /**
     * Returns every position joined to the start through open sides facing each other, the start first.
     */
    public List<Position> getReachablePositions(Position from) {
        List<Position> found = new ArrayList<>();
        found.add(from);
        // Breadth-first: the list grows while it is walked, and the index loop reaches entries
        // added on the way.
        for (int i = 0; i < found.size(); i++) {
            Position p = found.get(i);
            for (BoardEdge side : BoardEdge.values()) {
                int x = p.x + (side == BoardEdge.LEFT ? -1 : side == BoardEdge.RIGHT ? 1 : 0);
                int y = p.y + (side == BoardEdge.TOP ? -1 : side == BoardEdge.BOTTOM ? 1 : 0);
                Position q = new Position(x, y);
                // The neighbour must lie on the board and both facing sides must be open.
                if (x >= 0 && x < width && y >= 0 && y < height && tiles[p.x][p.y].getType().isOpen(side)
                        && tiles[x][y].getType().isOpen(side.opposite()) && !found.contains(q)) {
                    found.add(q);
                }
            }
        }
        return found;
    }

    /**
     * Returns the position of the tile an objective lies on, null when it is on no board tile.
     */
    public Position getObjectivePosition(int obj) {
        // The free tile is not searched.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (tiles[x][y].getObjectives().contains(obj)) {
                    return new Position(x, y);
                }
            }
        }
        return null;
    }

    /**
     * Takes objectives off the tile a player stands on.
     */
    public void collectObjectives(int id, Set<Integer> objectives) {
        Position p = players[id];
        tiles[p.x][p.y].getObjectives().removeAll(objectives);
    }

    /**
     * Returns a text picture of the board: walls '#', players by id, '*' for objectives.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < height; y++) {
            for (int line = 0; line < 3; line++) {
                for (int x = 0; x < width; x++) {
                    TileType type = tiles[x][y].getType();
                    if (line == 1) {
                        sb.append(type.isOpen(BoardEdge.LEFT) ? ' ' : '#').append(center(x, y))
                                .append(type.isOpen(BoardEdge.RIGHT) ? ' ' : '#');
                    } else {
                        boolean open = type.isOpen(line == 0 ? BoardEdge.TOP : BoardEdge.BOTTOM);
                        // Each tile prints as 3 by 3 characters; corners are always walls and only
                        // the middle of a side shows whether it is open.
                        sb.append(open ? "# #" : "###");
                    }
                }
                sb.append('\n');
            }
        }
        return sb.append("Free tile: ").append(freeTile.getType()).append(' ').append(freeTile.getObjectives())
                .append('\n').toString();
    }

    private char center(int x, int y) {
        for (int p = 0; p < players.length; p++) {
            if (new Position(x, y).equals(players[p])) {
                // Radix 36 prints ids 0 to 9 as digits and 10 to 35 as letters.
                return Character.forDigit(p, 36);
            }
        }
        return tiles[x][y].getObjectives().isEmpty() ? ' ' : '*';
    }
}

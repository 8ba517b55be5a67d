package core;

import java.util.HashSet;

/**
 * Builds small boards for the tests.
 */
public class TestBoards {

    /**
     * Builds a 3 x 3 board.
     */
    public static LufBoard board(TileType free, Position[] players, TileType... rowByRow) {
        Tile[][] tiles = new Tile[3][3];
        for (int i = 0; i < 9; i++) {
            // rowByRow lists the board row by row, so entry i lands at column i % 3, row i / 3.
            tiles[i % 3][i / 3] = new Tile(rowByRow[i], new HashSet<>());
        }
        return new LufBoard(tiles, new Tile(free, new HashSet<>()), players);
    }
}

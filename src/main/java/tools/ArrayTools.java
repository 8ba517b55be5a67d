package tools;

import java.util.List;

/**
 * Conversions between collections and arrays.
 */
public class ArrayTools {

    /**
     * Unboxes a list of floats.
     */
    public static float[] floatArray(List<Float> list) {
        float[] res = new float[list.size()];
        for (int i = 0; i < res.length; i++) {
            // Unboxing throws NullPointerException if the list holds a null.
            res[i] = list.get(i);
        }
        return res;
    }
}

package app.storage

import android.graphics.Matrix

/**
 * Scale-only matrix helpers.
 */
object MatrixUtils {

    /**
     * Sets the matrix to the uniform scale that fits a size[0] x size[1] box inside dstWidth x
     * dstHeight (the smaller of the two ratios). No translation: callers centre the result.
     */
    @JvmStatic
    fun fit(matrix: Matrix, size: FloatArray, dstWidth: Number, dstHeight: Number) {
        val scale = minOf(dstWidth.toFloat() / size[0], dstHeight.toFloat() / size[1])
        matrix.setScale(scale, scale)
    }

    @JvmStatic
    fun fitMatrix(matrix: Matrix, size: FloatArray, dstWidth: Number, dstHeight: Number) = fit(matrix, size, dstWidth, dstHeight)

    @JvmStatic
    fun mapToBounds(matrix: Matrix, size: FloatArray, dstWidth: Number, dstHeight: Number) = fit(matrix, size, dstWidth, dstHeight)

    @JvmStatic
    fun setScale(matrix: Matrix, size: FloatArray, dstWidth: Number, dstHeight: Number) = fit(matrix, size, dstWidth, dstHeight)

    /** One of the nine matrix values, by index (Matrix.MSCALE_X, Matrix.MTRANS_X...). */
    @JvmStatic
    fun getValue(matrix: Matrix, index: Int): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values[index]
    }

    @JvmStatic
    fun getScale(matrix: Matrix, index: Int): Float = getValue(matrix, index)
}

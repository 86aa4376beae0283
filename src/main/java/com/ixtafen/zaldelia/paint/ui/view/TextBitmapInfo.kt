package com.ixtafen.zaldelia.paint.ui.view

/**
 * A colour's number label bitmap for GameView. Its fields are lost; GameView only holds these by
 * colour.
 */
class TextBitmapInfo

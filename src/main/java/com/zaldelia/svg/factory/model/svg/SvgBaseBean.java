package com.zaldelia.svg.factory.model.svg;

/**
 * One parsed shape of a poly picture (GamePolyView, GameView). Its fields and the parser that
 * filled them are lost; the views only hold and hand on these beans.
 */
public class SvgBaseBean {
}

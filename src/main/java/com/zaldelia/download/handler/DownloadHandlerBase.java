/*
 * Declares an empty abstract type with no members in the handler package.
 */
package com.zaldelia.download.handler;

public abstract class DownloadHandlerBase {
}

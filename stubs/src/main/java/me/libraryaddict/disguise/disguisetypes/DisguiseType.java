// Stand-in for LibsDisguises: only what MovableBlocks calls.
package me.libraryaddict.disguise.disguisetypes;

public enum DisguiseType { FALLING_BLOCK }

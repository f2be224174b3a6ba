package com.dice.shield.drm.entity;

/**
 * Stands in for the com.dice.shield SDK's ActionToken (not served): the DRM authorisation token a
 * source carries for its licence request. Nothing in the tree reads a member of it.
 */
public class ActionToken {
}

/*
 * Optional rotation mode for a sprite: continuous spin, or a swing back and forth.
 */
package com.jalmetor.wildtigershunthdlwp;

enum SpriteBehavior {
    ROTATE,
    PENDULUM
}

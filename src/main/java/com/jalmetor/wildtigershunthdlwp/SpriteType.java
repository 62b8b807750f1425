/*
 * Sprite kinds; Sprite picks start area, edge handling and wandering from these.
 */
package com.jalmetor.wildtigershunthdlwp;

enum SpriteType {
    STAR,
    CLOUD,
    LEAF,
    FIREFLY,
    BIRD,
    BUTTERFLY,
    BUBBLE,
    DIAMOND, 
    FLOWER, 
    HEART, 
	SNOW, 
	FISH, PUMPKIN
	
}

/*
 * Ties the messaging base class to this game by overriding getters that return its launcher class
 * and its icon and value resource ids.
 */
package com.jalnetor.game;

import messaging.BaseMessagingService;

import resources.IconResource;
import resources.ValueResource;

public class MessagingService extends BaseMessagingService {

    @Override
    public Class getLauncherClass(){
        return DiamondQuestLauncher.class;
    }

    @Override
    public int getIconResourceId(){
        return IconResource.id;
    }

    @Override
    public int getPrimaryValueResourceId(){
        return ValueResource.id;
    }

    /**
     * Returns the same id as the primary getter, so both values point to one resource.
     */
    @Override
    public int getSecondaryValueResourceId() {
        return ValueResource.id;
    }
}

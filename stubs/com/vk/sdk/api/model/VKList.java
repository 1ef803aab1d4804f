package com.vk.sdk.api.model;

import java.util.ArrayList;

/**
 * Stand-in for the VK SDK's list of models.
 */
public class VKList<T extends VKApiModel> extends ArrayList<T> {
}

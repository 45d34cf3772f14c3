package com.bea.installer;

import com.zerog.ia.api.pub.CustomCodeAction;

/**
 * Base of the product's own installer actions.
 */
public abstract class BeaCustomCodeAction extends CustomCodeAction {
}

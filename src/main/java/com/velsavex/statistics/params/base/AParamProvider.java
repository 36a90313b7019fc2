/*
 * Common abstract base for the parameter providers, adding nothing to ParamProvider itself.
 */
package com.velsavex.statistics.params.base;

public abstract class AParamProvider implements ParamProvider {
}

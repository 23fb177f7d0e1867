/*
 * Holds the user-set minimum coverage ratio that the plugin reads.
 */
package com.solverix.gradle.convention.coverage;

import org.gradle.api.provider.Property;

public interface CoveragePluginExtension {
	Property<Double> getMinimum();
}

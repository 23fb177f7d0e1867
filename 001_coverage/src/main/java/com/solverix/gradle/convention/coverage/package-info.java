/**
 * Treats every type in this package as non-null unless annotated otherwise.
 */
@NullMarked
package com.solverix.gradle.convention.coverage;

import org.jspecify.annotations.NullMarked;

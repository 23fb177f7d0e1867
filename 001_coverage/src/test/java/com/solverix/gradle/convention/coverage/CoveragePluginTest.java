/*
 * Checks the coverage convention plugin against an in-memory Gradle project that is rebuilt before
 * each test. Small helpers look tasks up by name, test direct task dependencies, and read the
 * minimum from the verification task. The tests cover the default minimum, an override through the
 * plugin extension, and a Test task registered only after the plugin was applied.
 */
package com.solverix.gradle.convention.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;
import org.gradle.testing.jacoco.tasks.JacocoCoverageVerification;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoveragePluginTest {

	private Project project;

	@BeforeEach
	void applyPlugin() {
		project = ProjectBuilder.builder().build();
		// The java plugin goes first so that the check task and the test setup these tests rely on
		// exist.
		project.getPluginManager().apply( "java" );
		project.getPluginManager().apply( "com.solverix.gradle.convention.coverage" );
	}

	private Task task( String name ) {
		return project.getTasks().getByName( name );
	}

	private boolean dependsOn( String name, String dependency ) {
		// Only direct dependencies are resolved here, not transitive ones.
		return task( name ).getTaskDependencies().getDependencies( task( name ) ).contains( task( dependency ) );
	}

	private double minimum() {
		JacocoCoverageVerification verification = (JacocoCoverageVerification) task( "jacocoTestCoverageVerification" );
		// Reads the first limit of the first rule, so it throws if the plugin adds no rule or no
		// limit.
		return verification.getViolationRules().getRules().get( 0 ).getLimits().get( 0 ).getMinimum().doubleValue();
	}

	@Test
	void checkRunsVerificationWithDefaultMinimum() {
		assertTrue( dependsOn( "check", "jacocoTestCoverageVerification" ) );
		assertEquals( 0.90, minimum() );
	}

	@Test
	void extensionSetsMinimum() {
		// The minimum is set after the plugin is applied, so this only passes if the limit follows
		// the extension when it is read.
		project.getExtensions().getByType( CoveragePluginExtension.class ).getMinimum().set( 0.8 );
		assertEquals( 0.8, minimum() );
	}

	@Test
	void reportsAndVerificationTakeTestRegisteredLater() {
		project.getTasks().register( "integrationTest", org.gradle.api.tasks.testing.Test.class );
		// The expected file is the build directory plus jacoco/ plus the task name plus .exec.
		File exec = new File( project.getBuildDir(), "jacoco/integrationTest.exec" );
		JacocoCoverageVerification verification = (JacocoCoverageVerification) task( "jacocoTestCoverageVerification" );
		assertTrue( verification.getExecutionData().getFiles().contains( exec ) );
		assertTrue( dependsOn( "jacocoTestCoverageVerification", "jacocoTestReport" ) );
		assertTrue( dependsOn( "jacocoTestReport", "integrationTest" ) );
	}
}

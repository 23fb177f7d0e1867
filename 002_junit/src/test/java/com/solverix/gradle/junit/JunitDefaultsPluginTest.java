/*
 * Checks that the JUnit defaults plugin also configures a Test task registered after it is
 * applied. The checks cover JUnit Platform options, JUnit XML reports on, HTML reports off, and
 * PASSED events logged at info level.
 */
package com.solverix.gradle.junit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.gradle.api.Project;
import org.gradle.api.tasks.testing.junitplatform.JUnitPlatformOptions;
import org.gradle.api.tasks.testing.logging.TestLogEvent;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;

class JunitDefaultsPluginTest {

	@Test
	void configuresTestTaskRegisteredLater() {
		Project project = ProjectBuilder.builder().build();
		// Turned off before the plugin, so the plugin must turn it on again.
		project.getTasks().withType( org.gradle.api.tasks.testing.Test.class ).configureEach( task -> task.getReports().getJunitXml().setEnabled( false ) );
		project.getPluginManager().apply( "com.solverix.gradle.junit" );
		// Calling get() creates the lazy task, which runs the configureEach actions in the order
		// they were added.
		org.gradle.api.tasks.testing.Test task = project.getTasks().register( "integrationTest", org.gradle.api.tasks.testing.Test.class ).get();
		assertTrue( task.getOptions() instanceof JUnitPlatformOptions );
		assertTrue( task.getReports().getJunitXml().isEnabled() );
		assertFalse( task.getReports().getHtml().isEnabled() );
		// Only the info level is checked, not the default logging level.
		assertTrue( task.getTestLogging().getInfo().getEvents().contains( TestLogEvent.PASSED ) );
	}
}

/*
 * Configures every Test task, including ones registered later, to run on the JUnit Platform, log
 * passed tests at info level, and write JUnit XML reports but no HTML reports.
 */
package com.solverix.gradle.junit;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskContainer;
import org.gradle.api.tasks.testing.Test;
import org.gradle.api.tasks.testing.logging.TestLogEvent;

public class JunitDefaultsPlugin implements Plugin<Project> {

	@Override
	public void apply( Project project ) {
		TaskContainer tasks = project.getTasks();
		tasks.withType( Test.class ).configureEach( task -> {
			task.useJUnitPlatform();
			task.testLogging( log -> {
				// Adds to the info-level event set rather than replacing it.
				log.info( info -> info.getEvents().add( TestLogEvent.PASSED ) );
			} );
			task.reports(reports -> {
				reports.getJunitXml().setEnabled( true );
				reports.getHtml().setEnabled( false );
			});
		});
	}
}

/*
 * Wires JaCoCo into a Gradle build so that `check` runs tests, then reports, then a coverage
 * threshold check. Verification tasks depend on every report task and read its execution data, and
 * report tasks do the same for every test task; the minimum comes from the `coverage` extension.
 */
package com.solverix.gradle.convention.coverage;

import java.math.BigDecimal;
import java.util.stream.Collectors;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.JavaBasePlugin;
import org.gradle.api.tasks.TaskCollection;
import org.gradle.api.tasks.TaskContainer;
import org.gradle.api.tasks.testing.Test;
import org.gradle.testing.jacoco.plugins.JacocoPlugin;
import org.gradle.testing.jacoco.tasks.JacocoCoverageVerification;
import org.gradle.testing.jacoco.tasks.JacocoReport;
import org.gradle.testing.jacoco.tasks.JacocoReportBase;
import org.jspecify.annotations.NonNull;

public class CoveragePlugin implements Plugin<Project> {

	@SuppressWarnings("OverlyCoupledMethod")
	@Override
	public void apply(@NonNull Project project) {
		// JavaBasePlugin supplies the `check` task; tasks.named below fails if no such task
		// exists.
		project.getPlugins().apply(JavaBasePlugin.class);
		project.getPlugins().apply(JacocoPlugin.class);

		CoveragePluginExtension coverage = project.getExtensions().create( "coverage", CoveragePluginExtension.class );
		TaskContainer tasks = project.getTasks();

		tasks.named( "check", task -> task.dependsOn( tasks.withType( JacocoCoverageVerification.class ) ) );

		tasks.withType( JacocoCoverageVerification.class ).configureEach( verification -> {
			verification.dependsOn( tasks.withType( JacocoReport.class ) );
			project.getLogger().quiet( "adding execution data for verification" );

			verification.executionData(tasks.withType( JacocoReport.class )
				.stream()
				.map( JacocoReportBase::getExecutionData )
				.collect( Collectors.toList() )
			);

			// An unset minimum falls back to 0.90; the value is read when each verification task
			// is configured, so it must be set before then.
			verification.violationRules( rules -> rules
				.rule( rule -> rule
					.limit( limit -> limit.setMinimum( coverage.getMinimum()
						.orElse( 0.90 )
						.map( BigDecimal::valueOf )
						.get() ) )
				) );
		} );

		tasks.withType( JacocoReport.class ).configureEach( jacocoReport -> {
			TaskCollection<Test> tests = tasks.withType( Test.class );
			jacocoReport.dependsOn( tests );
			project.getLogger().quiet( "adding execution data for tests" );
			// Iterating realizes every Test task now and adds its execution data to this report.
			tests.forEach( jacocoReport::executionData );
		} );


	}
}

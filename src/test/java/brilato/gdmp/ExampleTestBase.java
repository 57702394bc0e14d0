package brilato.gdmp;

import brilato.example.GDMPExample;
import brilato.gdmp.service.IGDMPService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in as the example host joins it, and keeps what it prints.
 */
abstract class ExampleTestBase {

	@TempDir
	Path folder;
	GDMPExample example;
	IGDMPService service;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		example = new GDMPExample(Paths.get("."), new PrintStream(output, true, "UTF-8"));
		service = example.getContext().get(IGDMPService.class);
	}

	/**
	 * Runs the lines and returns what they printed.
	 */
	String run(String... lines) throws Exception {
		output.reset();
		for (String line : lines)
			example.run(line);
		return output.toString("UTF-8");
	}

	/**
	 * Waits for a posted event to be printed.
	 */
	String await(String text) throws Exception {
		for (int i = 0; i < 100 && !output.toString("UTF-8").contains(text); i++)
			Thread.sleep(50);
		return output.toString("UTF-8");
	}

	/**
	 * Writes the problem to a file, opens and selects it.
	 */
	GDMP open(String name, String text) throws Exception {
		Path file = folder.resolve(name);
		Files.writeString(file, text);
		run("open " + file);
		return service.getSelection();
	}

	/**
	 * An empty problem of the structure, with the experts, criteria and alternatives added by
	 * command; the last of each stays selected.
	 */
	GDMP create(String structure, String experts, String criteria, String alternatives) throws Exception {
		GDMP gdmp = open(structure + ".gdmp", "<gdmp><file/><experts></experts><criteria></criteria><alternatives></alternatives>"
				+ "<domains></domains><structure>" + structure + "</structure><preferences></preferences><domains_structures></domains_structures></gdmp>");
		for (String expert : experts.split(" "))
			run("brilato.gdmp.command.add_expert(element=" + expert + ")");
		for (String criterion : criteria.split(" "))
			run("brilato.gdmp.command.add_criterion(element=" + criterion + ")");
		for (String alternative : alternatives.split(" "))
			run("brilato.gdmp.command.add_alternative(element=" + alternative + ")");
		return gdmp;
	}
}

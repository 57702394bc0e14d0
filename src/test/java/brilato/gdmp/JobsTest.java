/*
 * Runs each plug-in command as a text line through the example host and checks what it prints and
 * the model state afterwards. Printed lines report can execute, result or error; events print
 * their topic and properties, and posted events arrive later, so those checks go through await.
 * Most tests start from create, whose selections the remove, move and deselect commands act on.
 */
package brilato.gdmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.fpr.FPR;
import brilato.gdmp.service.IGDMPService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Each job of the plug-in, run as the example host runs it.
 */
class JobsTest extends ExampleTestBase {

	/**
	 * Counted in printed output to check that one command asks for exactly one enablement update.
	 */
	private static final String ENABLEMENT = "requestEnablementUpdate";

	/**
	 * Splitting with limit -1 keeps trailing empty pieces, so count("xAyA", "A") splits into x, y
	 * and an empty piece and gives 2; quote stops part being read as a regex.
	 */
	private static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void openProblemFile() throws Exception {
		GDMP gdmp = open("fpr.gdmp", Files.readString(Path.of("example/fpr.gdmp")));
		assertEquals(List.of("Ann", "Bob"), gdmp.getExperts());
		// The problem records the path it was opened from; a missing file prints an error instead.
		assertEquals(folder.resolve("fpr.gdmp").toString(), gdmp.getFile());
		assertTrue(run("brilato.gdmp.command.open_gdmp(file=" + folder.resolve("none.gdmp") + ")").contains("error: Wrong file"));
	}

	@Test
	void selectProblemAndElements() throws Exception {
		assertSame(service, example.getContext().get(IGDMPService.class));
		GDMP first = create("brilato.fpr", "e1 e2", "c1", "a1");
		String printed = run("select expert e1");
		// The selection event prints its topic and a property map holding the topic and the
		// selected name.
		assertTrue(printed.contains("event GDMP/SELECTION/experts {GDMP=GDMP/SELECTION/experts, experts=e1}"));
		assertEquals(1, count(printed, ENABLEMENT));
		assertEquals("e1", service.getSelectedExpert());
		// Opening a second problem makes it the selection and clears every element selection.
		GDMP second = open("other.gdmp", first.toString());
		assertEquals(2, service.getProblems().size());
		assertSame(second, service.getSelection());
		assertNull(service.getSelectedExpert());
		assertNull(service.getSelectedCriterion());
		assertNull(service.getSelectedAlternative());
	}

	@Test
	void addExpertAlternativeCriterion() throws Exception {
		// With no problem open, adding is disabled; an empty or duplicate name disables it too.
		assertTrue(run("brilato.gdmp.command.add_expert(element=e1)").contains("can execute: false"));
		GDMP gdmp = create("brilato.fpr", "e1", "c1", "a1 a2");
		assertEquals("a2", service.getSelectedAlternative());
		assertTrue(run("brilato.gdmp.command.add_criterion(element=)").contains("can execute: false"));
		assertTrue(run("brilato.gdmp.command.add_alternative(element=a1)").contains("can execute: false"));
		String printed = run("brilato.gdmp.command.add_expert(element=e2)");
		// The added expert becomes the selected one, with a single enablement request.
		assertTrue(printed.contains("result: true"));
		assertEquals(1, count(printed, ENABLEMENT));
		assertEquals("e2", service.getSelectedExpert());
		// the add-on's structure provider makes the new expert's preference
		assertEquals(2, ((FPR) gdmp.getPreference("e2", "c1")).getValues().size());
	}

	@Test
	void addAndRemoveDomain() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1", "c1", "a1");
		assertTrue(run("brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;0;10)").contains("result: true"));
		// The domain text is stored with its bounds as doubles; a second domain with the same id
		// fails at run time rather than being disabled.
		assertEquals("brilato.domain.numeric;d1;0.0;10.0", gdmp.getDomains().get(0).toStringFile());
		assertTrue(run("brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;2;3)").contains("result: false"));
		assertTrue(run("brilato.gdmp.command.remove_domain").contains("can execute: false"));
		run("select domain d1", "brilato.gdmp.command.remove_domain");
		assertTrue(gdmp.getDomains().isEmpty());
	}

	@Test
	void removeSelectedElements() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2", "c1 c2", "a1 a2");
		// create left e2, c2 and a2 selected, so these commands remove them.
		run("brilato.gdmp.command.remove_expert", "brilato.gdmp.command.remove_criterion", "brilato.gdmp.command.remove_alternative");
		assertEquals(List.of("e1"), gdmp.getExperts());
		assertEquals(List.of("c1"), gdmp.getCriteria());
		assertEquals(List.of("a1"), gdmp.getAlternatives());
		// Removing the selected expert clears that selection, so a second remove is disabled.
		assertNull(service.getSelectedExpert());
		assertEquals(1, gdmp.getPreferences().size());
		assertTrue(run("brilato.gdmp.command.remove_expert").contains("can execute: false"));
	}

	@Test
	void moveSelectedElements() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1 e2", "c1 c2", "a1 a2");
		assertTrue(run("brilato.gdmp.command.forward_expert").contains("can execute: false"));
		run("brilato.gdmp.command.backward_expert", "brilato.gdmp.command.backward_criterion", "brilato.gdmp.command.backward_alternative");
		// The update event is posted, so the test waits for it before reading the new orders.
		assertTrue(await("event GDMP/UPDATED/alternatives").contains("event GDMP/UPDATED/alternatives"));
		assertEquals(List.of("e2", "e1"), gdmp.getExperts());
		assertEquals(List.of("c2", "c1"), gdmp.getCriteria());
		assertEquals(List.of("a2", "a1"), gdmp.getAlternatives());
		assertTrue(run("brilato.gdmp.command.backward_alternative").contains("can execute: false"));
	}

	@Test
	void deselectElements() throws Exception {
		create("brilato.fpr", "e1", "c1", "a1");
		run("brilato.gdmp.command.deselect_expert", "brilato.gdmp.command.deselect_alternative", "brilato.gdmp.command.deselect_criterion");
		assertNull(service.getSelectedExpert());
		assertNull(service.getSelectedAlternative());
		assertNull(service.getSelectedCriterion());
		assertTrue(run("brilato.gdmp.command.deselect_expert").contains("can execute: false"));
	}

	@Test
	void generateRandomPreferences() throws Exception {
		GDMP gdmp = create("brilato.fpr", "e1", "c1", "a1 a2");
		// Generation fills the selected relation and posts an update naming the expert.
		assertTrue(run("brilato.gdmp.command.generate_random_fpr").contains("result: true"));
		assertTrue(await("GDMP/UPDATED/preferences").contains("preferences=e1"));
		assertTrue(gdmp.getPreference("e1", "c1").getValues().get(0).get(1) != null);
	}

	@Test
	void decisionMatrixNeedsEveryCellDomainToGenerate() throws Exception {
		GDMP gdmp = create("brilato.decisionmatrix", "e1", "c1", "a1 a2");
		// "domain d1 0 0" gives the cell at row 0, column 0 the domain d1; with a1 and a2, both
		// cells need one before generation is enabled.
		run("brilato.gdmp.command.add_domain(element=brilato.domain.numeric;d1;3;4)", "domain d1 0 0");
		assertEquals("d1", gdmp.getPreference("e1", "c1").getDomain(new Object[] { 0, 0 }));
		assertTrue(run("brilato.gdmp.command.generate_random_fpr").contains("can execute: false"));
		run("domain d1 0 1");
		assertTrue(run("brilato.gdmp.command.generate_random_fpr").contains("result: true"));
		double value = gdmp.getPreference("e1", "c1").getValues().get(0).get(1);
		// The generated value must lie inside d1's bounds of 3 and 4.
		assertTrue(value >= 3 && value <= 4);
	}

	@Test
	void saveAndSaveAll() throws Exception {
		GDMP first = create("brilato.fpr", "e1", "c1", "a1 a2");
		assertTrue(run("save").contains("result: true"));
		assertTrue(run("save").contains("result: false"));
		String text = run("brilato.gdmp.command.open_gdmp(file=" + first.getFile() + ")");
		// Opening a file that is already open prints the open problem's text form as its result.
		assertTrue(text.contains("result: " + first));
		// The saved file holds an empty file tag rather than its own path.
		assertTrue(Files.readString(Path.of(first.getFile())).startsWith("<gdmp><file/>"));
		GDMP second = open("other.gdmp", first.toString());
		run("brilato.gdmp.command.add_expert(element=e2)");
		first.addExpert("e3");
		// saveall writes both problems, one changed by command and one by a direct call, and
		// leaves neither needing a save.
		assertTrue(run("saveall").contains("result: true"));
		assertFalse(GDMP.checkCanSave(first) || GDMP.checkCanSave(second));
		assertTrue(Files.readString(Path.of(first.getFile())).contains("e3"));
		assertTrue(Files.readString(Path.of(second.getFile())).contains("e2"));
	}

	@Test
	void notifyExpertPreferences() throws Exception {
		create("brilato.fpr", "e1", "c1", "a1");
		// notify needs a selected expert and posts that expert's preferences.
		assertTrue(run("notify").contains("result: true"));
		assertTrue(await("GDMP/UPDATED/preferences").contains("preferences=e1"));
		run("brilato.gdmp.command.deselect_expert");
		assertTrue(run("notify").contains("result: false"));
	}

	@Test
	void writeAndReadDescriptionFile() throws Exception {
		Path file = folder.resolve("description.properties");
		// Entries are key ###ENTRY### value pairs joined by ###ENTRIES###; reading prints them
		// back along with the file path.
		run("brilato.gdmp.command.create(file=" + file + ",entries=experts###ENTRY###e1###ENTRIES###alternatives###ENTRY###a1###ENTRIES###preferences###ENTRY###p)");
		String read = run("brilato.gdmp.command.open(file=" + file + ")");
		assertTrue(read.contains("experts=e1") && read.contains("preferences=p") && read.contains("file=" + file));
		// A file with only experts and alternatives is rejected.
		Files.writeString(file, "experts=e1\nalternatives=a1\n");
		assertTrue(run("brilato.gdmp.command.open(file=" + file + ")").contains("error: Wrong file"));
		run("brilato.gdmp.command.create(file=" + file + ",entries=)");
		// Empty entries write a file of comment lines only.
		assertTrue(Files.readString(file).lines().allMatch(line -> line.startsWith("#")));
	}
}

/*
 * Runs the plug-in's commands from standard input without a running Eclipse platform. The
 * constructor fills one root context in a fixed order. Broker, logger and messages go in first.
 * The command add-on then supplies the command manager and services. Components go in before the
 * fragment, so handlers and add-ons made there can be injected with them. main echoes each
 * non-blank line and passes it to run, which keeps no state of its own between lines: it reads the
 * current selection and problems from the service each time.
 */
package brilato.example;

import brilato.domain.Domain;
import brilato.gdmp.GDMP;
import brilato.gdmp.command.OpenGDMP;
import brilato.gdmp.l10n.Messages;
import brilato.gdmp.service.IGDMPService;
import brilato.stubs.EventBroker;
import brilato.stubs.LoggerProvider;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.AbstractParameterValueConverter;
import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ITypedParameter;
import org.eclipse.core.commands.ParameterType;
import org.eclipse.core.commands.ParameterValueConversionException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.core.commands.CommandServiceAddon;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.commands.internal.HandlerServiceImpl;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.internal.services.MessageFactoryServiceImpl;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.osgi.service.event.Event;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Does the Eclipse 4 platform's part for the plug-in on a plain class path: makes the application
 * context and model, puts in the platform services, registers the components of OSGI-INF/, the
 * parameter types of plugin.xml and the commands, handlers and add-on of fragment.e4xmi. Then runs
 * one line at a time: a serialized command, or open, select, domain, notify, save, saveall, show.
 */
@SuppressWarnings("restriction")
public class GDMPExample {

	/**
	 * The root context: every service, component, handler and add-on is stored in it or made from
	 * it.
	 */
	private final IEclipseContext context = EclipseContextFactory.create("application");
	private final PrintStream out;
	private final CommandManager commandManager;
	private final ECommandService commandService;
	private final EHandlerService handlerService;
	private final IGDMPService gdmpService;

	public GDMPExample(Path plugin, PrintStream out) throws Exception {
		this.out = out;
		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		application.setContext(context);
		context.set(MApplication.class, application);
		IEventBroker eventBroker = new EventBroker();
		// Subscribes to the topic "*", so print writes out each event the broker delivers.
		eventBroker.subscribe("*", this::print);
		context.set(IEventBroker.class, eventBroker);
		context.set(ILoggerProvider.class, new LoggerProvider());
		// Making this add-on puts the command manager and the command and handler services into
		// the context, which the next three lines read back.
		ContextInjectionFactory.make(CommandServiceAddon.class, context);
		// Messages for the default locale, made before any handler that injects them is created.
		context.set(Messages.class, new MessageFactoryServiceImpl().getMessageInstance(Locale.getDefault(), Messages.class, null));
		commandManager = context.get(CommandManager.class);
		commandService = context.get(ECommandService.class);
		handlerService = context.get(EHandlerService.class);
		registerComponents(plugin);
		// Each commandParameterType of plugin.xml is defined under its id with its type and a
		// converter that is loaded lazily; commands that name a typeId find these types through
		// the same command manager.
		for (Element type : elements(read(plugin.resolve("plugin.xml")), "commandParameterType"))
			commandManager.getParameterType(type.getAttribute("id")).define(type.getAttribute("type"), converter(type.getAttribute("converter")));
		registerFragment(plugin.resolve("fragment.e4xmi"));
		// Read last, after the components and add-ons are in the context.
		gdmpService = context.get(IGDMPService.class);
	}

	/**
	 * Registers each component of the manifest's Service-Component: a context function under its
	 * service.context.key, any other under each interface it provides.
	 */
	private void registerComponents(Path plugin) throws Exception {
		// The manifest's Service-Component value is a comma-separated list of component XML paths
		// relative to the plug-in directory; the entries are trimmed before they are resolved.
		Manifest manifest = new Manifest(new FileInputStream(plugin.resolve("META-INF/MANIFEST.MF").toFile()));
		for (String component : manifest.getMainAttributes().getValue("Service-Component").split(",")) {
			Document file = read(plugin.resolve(component.trim()));
			// Only the first implementation element counts; its class needs a public no-argument
			// constructor.
			Object instance = Class.forName(elements(file, "implementation").get(0).getAttribute("class")).getDeclaredConstructor().newInstance();
			// Stays null unless a service.context.key property is present; if there are several,
			// the last one wins.
			String key = null;
			for (Element property : elements(file, "property"))
				if (property.getAttribute("name").equals("service.context.key"))
					key = property.getAttribute("value");
			// The same instance is stored once per provide element, under the key if there is one,
			// otherwise under the interface name; a component with no provide element is not
			// stored.
			for (Element provide : elements(file, "provide"))
				context.set(key != null ? key : provide.getAttribute("interface"), instance);
		}
	}

	/**
	 * Defines the commands with their parameters, then makes and activates their handlers and the
	 * add-ons, each from the class named by its contribution URI.
	 */
	private void registerFragment(Path fragment) throws Exception {
		// One category, keyed by the MApplication class name, holds every command.
		Category category = commandService.defineCategory(MApplication.class.getName(), "Application Category", null);
		// Handlers name their command by xmi:id, so this maps xmi:id to command id; only commands
		// that appear earlier in the file are found.
		Map<String, String> commandIds = new HashMap<>();
		for (Element element : elements(read(fragment), "elements")) {
			// The factory is not namespace-aware, so the prefixed attribute name is matched as
			// written.
			String type = element.getAttribute("xsi:type");
			if (type.equals("commands:Command")) {
				commandIds.put(element.getAttribute("xmi:id"), element.getAttribute("elementId"));
				List<IParameter> parameters = new ArrayList<>();
				// This finds every descendant named parameters, in document order.
				NodeList nodes = element.getElementsByTagName("parameters");
				for (int i = 0; i < nodes.getLength(); i++)
					parameters.add(parameter((Element) nodes.item(i)));
				commandService.defineCommand(element.getAttribute("elementId"), element.getAttribute("commandName"), null, category, parameters.toArray(new IParameter[0]));
			} else if (type.equals("commands:Handler"))
				handlerService.activateHandler(commandIds.get(element.getAttribute("command")), make(element));
			else if (type.equals("application:Addon"))
				make(element);
		}
	}

	/**
	 * The class name is whatever follows the last '/' of contributionURI: for ".../x.y.Z" it loads
	 * "x.y.Z" and injects it from the root context.
	 */
	private Object make(Element contribution) throws ClassNotFoundException {
		String uri = contribution.getAttribute("contributionURI");
		return ContextInjectionFactory.make(Class.forName(uri.substring(uri.lastIndexOf('/') + 1)), context);
	}

	private IParameter parameter(Element parameter) {
		String typeId = parameter.getAttribute("typeId");
		// Reads its attributes from the element on each call rather than copying them.
		class TypedParameter implements IParameter, ITypedParameter {
			public String getId() {
				return parameter.getAttribute("elementId");
			}

			public String getName() {
				return parameter.getAttribute("name");
			}

			public IParameterValues getValues() {
				return null;
			}

			public boolean isOptional() {
				// Optional unless the attribute is exactly "false", so a missing attribute counts
				// as optional.
				return !parameter.getAttribute("optional").equals("false");
			}

			public ParameterType getParameterType() {
				// With no typeId the parameter is untyped; otherwise the type is looked up when it
				// is asked for, not when the command is defined.
				return typeId.isEmpty() ? null : commandManager.getParameterType(typeId);
			}
		}
		return new TypedParameter();
	}

	/**
	 * Makes the converter on its first use, as the platform does.
	 */
	private static AbstractParameterValueConverter converter(String className) {
		return new AbstractParameterValueConverter() {
			// Created on the first conversion and kept for later calls.
			private AbstractParameterValueConverter converter;

			private AbstractParameterValueConverter get() throws ParameterValueConversionException {
				try {
					if (converter == null)
						converter = (AbstractParameterValueConverter) Class.forName(className).getDeclaredConstructor().newInstance();
					return converter;
				} catch (ReflectiveOperationException e) {
					// A missing class or failed constructor becomes a conversion error that names
					// the class.
					throw new ParameterValueConversionException(className, e);
				}
			}

			public Object convertToObject(String value) throws ParameterValueConversionException {
				return get().convertToObject(value);
			}

			public String convertToString(Object value) throws ParameterValueConversionException {
				return get().convertToString(value);
			}
		};
	}

	private static Document read(Path file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
	}

	/**
	 * Collects every element with the tag, at any depth, in document order.
	 */
	private static List<Element> elements(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		List<Element> result = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++)
			result.add((Element) nodes.item(i));
		return result;
	}

	private void print(Event event) {
		// A TreeMap sorts the property names, so the same event always prints the same way;
		// event.topics is left out because the topic is printed first.
		Map<String, Object> properties = new TreeMap<>();
		for (String name : event.getPropertyNames())
			if (!name.equals("event.topics"))
				properties.put(name, event.getProperty(name));
		out.println("event " + event.getTopic() + " " + properties);
	}

	public IEclipseContext getContext() {
		return context;
	}

	/**
	 * Runs one line of input and prints its result.
	 */
	public void run(String line) throws Exception {
		// Words are split on single spaces, and the offsets below assume that.
		String[] words = line.trim().split(" ");
		// Read before the switch, so domain, notify, save and show act on the problem selected
		// when the line began.
		GDMP selection = gdmpService.getSelection();
		switch (words[0]) {
		case "open":
			// substring(5) drops "open ": "open a.txt" passes "a.txt" as the file parameter.
			Object gdmp = execute(commandService.createCommand(OpenGDMP.ID, Map.of(OpenGDMP.FILE_PARAMETER, line.trim().substring(5))));
			if (gdmp instanceof GDMP) {
				// Copies the current map, or starts an empty one, and keys the result by file, so
				// reopening a file replaces its entry.
				Map<String, GDMP> problems = gdmpService.getProblems() != null ? new HashMap<>(gdmpService.getProblems()) : new HashMap<>();
				problems.put(((GDMP) gdmp).getFile(), (GDMP) gdmp);
				context.modify(IGDMPService.PROBLEMS, problems);
				gdmpService.setSelection((GDMP) gdmp);
			}
			break;
		case "select":
			// Skips "select ", the kind and one space: for "select domain d1" the kind is 6
			// letters, 8 + 6 = 14, which leaves "d1".
			String name = line.trim().substring(8 + words[1].length());
			if (words[1].equals("expert"))
				gdmpService.setSelectedExpert(name);
			else if (words[1].equals("alternative"))
				gdmpService.setSelectedAlternative(name);
			else if (words[1].equals("criterion"))
				gdmpService.setSelectedCriterion(name);
			else if (words[1].equals("domain"))
				gdmpService.setSelectedDomain(findDomain(selection, name));
			break;
		case "domain":
			// Format "domain <id> <int> <int>", applied to the preference of the selected expert
			// and criterion.
			gdmpService.setDomainPreference(findDomain(selection, words[1]), selection.getPreference(gdmpService.getSelectedExpert(), gdmpService.getSelectedCriterion()),
					Integer.parseInt(words[2]), Integer.parseInt(words[3]));
			break;
		case "notify":
			out.println("result: " + gdmpService.notifyModifyExpertPreferences(selection, gdmpService.getSelectedExpert()));
			break;
		case "save":
			out.println("result: " + gdmpService.save(selection));
			break;
		case "saveall":
			// Saves a copy of the list of every open problem.
			out.println("result: " + gdmpService.saveAll(new ArrayList<>(gdmpService.getProblems().values())));
			break;
		case "show":
			out.println(selection);
			break;
		default:
			// Any other line is read as a serialized command with its parameters.
			execute(commandManager.deserialize(line.trim()));
		}
	}

	/**
	 * Null when no domain of the problem has the id.
	 */
	private static Domain findDomain(GDMP gdmp, String id) {
		for (Domain domain : gdmp.getDomains())
			if (domain.getId().equals(id))
				return domain;
		return null;
	}

	/**
	 * Prints whether the command can execute and, if it can, its result or the error's message.
	 */
	private Object execute(ParameterizedCommand command) {
		boolean can = handlerService.canExecute(command);
		out.println("can execute: " + can);
		if (!can)
			return null;
		// A fresh context for this one execution; the handler service stores any handler exception
		// in it, and it is disposed of after the result is read.
		IEclipseContext staticContext = EclipseContextFactory.create();
		Object result = handlerService.executeHandler(command, staticContext);
		Throwable error = (Throwable) staticContext.get(HandlerServiceImpl.HANDLER_EXCEPTION);
		if (error != null) {
			// Walks to the innermost cause, so the printed message is the one raised first.
			while (error.getCause() != null)
				error = error.getCause();
			out.println("error: " + error.getMessage());
		} else
			out.println("result: " + result);
		staticContext.dispose();
		return result;
	}

	public static void main(String[] args) throws Exception {
		// The plug-in directory is the first argument, or the current directory if there is none.
		GDMPExample example = new GDMPExample(Paths.get(args.length > 0 ? args[0] : "."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Blank lines are neither echoed nor run.
			if (line.isBlank())
				continue;
			System.out.println("> " + line);
			// A failing line prints its exception and the loop goes on to the next line.
			try {
				example.run(line);
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
		}
	}
}

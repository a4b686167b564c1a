/*
 * Runs during compilation. On its first round it collects the path of each class carrying
 * ARouter's @Route, keyed by binary class name in sorted order, and writes them into the static
 * initializer of a generated RouteTable source. Later rounds do nothing. A path shared by two
 * classes, or a failed write, is reported as a compile error.
 */
package com.obdatix.lib.qtsrouterapi.compiler;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;

/**
 * ARouter's @Route is kept only in the class file (RetentionPolicy.CLASS), so it cannot be read by
 * reflection at run time. Like ARouter's own compiler, this processor reads the annotations while
 * the app compiles and writes the table RouteBuilder reads: screen class name to path
 * (com.obdatix.lib.qtsrouterapi.route.RouteTable).
 */
public class RouteProcessor extends AbstractProcessor {
    /**
     * Matched by qualified name, so the processor needs no ARouter classes on its own classpath.
     */
    private static final String ROUTE = "com.alibaba.android.arouter.facade.annotation.Route";
    /**
     * Kept across the rounds of one compilation; creating RouteTable a second time would make the
     * Filer throw, so only the first round writes.
     */
    private boolean written;

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // "*": run even when no screen has a route yet, so the table always exists
        return Set.of("*");
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
        if (written) {
            return false;
        }
        written = true;
        // TreeMap sorts by class name, so the generated file comes out the same whatever order the
        // elements arrive in.
        Map<String, String> paths = new TreeMap<>();
        for (TypeElement annotation : annotations) {
            if (!annotation.getQualifiedName().contentEquals(ROUTE)) {
                continue;
            }
            for (Element element : round.getElementsAnnotatedWith(annotation)) {
                String path = pathOf(element);
                // The binary name, e.g. com.x.Outer$Inner for a nested class, matches
                // Class.getName() at run time.
                String className = processingEnv.getElementUtils().getBinaryName((TypeElement) element).toString();
                // Reported but still stored, so each clash gives one error. Two classes without a
                // path both map to "" and clash the same way.
                if (paths.containsValue(path)) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "path " + path + " is on two screens", element);
                }
                paths.put(className, path);
            }
        }
        try (Writer out = processingEnv.getFiler()
                .createSourceFile("com.obdatix.lib.qtsrouterapi.route.RouteTable").openWriter()) {
            out.write("package com.obdatix.lib.qtsrouterapi.route;\n\n"
                    + "/** Written by RouteProcessor from the @Route annotations: screen class name to path. */\n"
                    + "public final class RouteTable {\n"
                    + "    public static final java.util.Map<String, String> PATHS = new java.util.HashMap<>();\n\n"
                    + "    static {\n");
            for (Map.Entry<String, String> entry : paths.entrySet()) {
                out.write("        PATHS.put(" + quote(entry.getKey()) + ", " + quote(entry.getValue()) + ");\n");
            }
            out.write("    }\n}\n");
        } catch (IOException e) {
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "RouteTable: " + e);
        }
        // Returning false leaves @Route unclaimed, so other processors still see it.
        return false;
    }

    private static String pathOf(Element element) {
        for (AnnotationMirror mirror : element.getAnnotationMirrors()) {
            if (mirror.getAnnotationType().toString().equals(ROUTE)) {
                for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> value : mirror.getElementValues().entrySet()) {
                    if (value.getKey().getSimpleName().contentEquals("path")) {
                        return (String) value.getValue().getValue();
                    }
                }
            }
        }
        return "";
    }

    private static String quote(String text) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash added for a quote. E.g. a"b becomes "a\"b".
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

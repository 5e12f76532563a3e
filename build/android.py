#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for: run from the project folder by pom.xml.

Usage: android.py ANDROID_DIR CLASSES_DIR

- unpacks the AARs that maven-dependency-plugin copied to ANDROID_DIR/aar (and test-aar) and puts
  their classes in CLASSES_DIR (test-only ones in ANDROID_DIR/test-libs);
- compiles src/main/res with the AARs' resources by Debian's aapt into ANDROID_DIR/resources.ap_
  and writes R for the app and for each library package, compiled into CLASSES_DIR;
- relocates the Kotlin Android Extensions compiler plugin for the plain compiler (jarjar);
- writes the test_config.properties through which Robolectric finds manifest, resources, assets.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "ussd.miron.soft.uz"


def unpack(aar, into):
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)


def extract_classes(unpacked, into):
    jars = [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs", "*.jar"))
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.endswith("/") and name != "module-info.class":
                        z.extract(name, into)


def fix_resources(res_dir):
    """Rewrites the aapt2-only syntax of library resources into what aapt v1 reads."""
    for path in glob.glob(os.path.join(res_dir, "*", "*.xml")):
        kind = os.path.basename(os.path.dirname(path)).split("-")[0]
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = text
        if kind == "values":
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
            fixed = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r"<attr \1", fixed)
        elif kind in ("layout", "xml", "menu"):
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def read_symbols(path):
    """R.txt lines: 'int[] styleable Name { ... }' or 'int type name 0x...'."""
    symbols = {}
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            for line in f:
                parts = line.split(None, 3)
                if len(parts) == 4:
                    symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(gen_dir, package, names, symbols):
    classes = {}
    for key in names:
        if key in symbols:
            classes.setdefault(key[0], []).append((key[1],) + symbols[key])
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(classes):
        lines.append("  public static final class %s {" % kind)
        for name, java_type, value in sorted(classes[kind]):
            lines.append("    public static final %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(gen_dir, package.replace(".", os.sep), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    return path


def main():
    android_dir, classes_dir = (os.path.abspath(a) for a in sys.argv[1:3])
    root = os.getcwd()
    unpacked_dir = os.path.join(android_dir, "unpacked")
    res_root = os.path.join(android_dir, "res")
    gen_dir = os.path.join(android_dir, "r-sources")
    for d in (unpacked_dir, res_root, gen_dir, os.path.join(android_dir, "test-libs")):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes_dir, exist_ok=True)
    os.makedirs(gen_dir)

    main_aars = sorted(glob.glob(os.path.join(android_dir, "aar", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    libraries = []
    for aar in main_aars:
        name = os.path.basename(aar)[:-4]
        unpacked = os.path.join(unpacked_dir, name)
        unpack(aar, unpacked)
        extract_classes(unpacked, classes_dir)
        res = os.path.join(unpacked, "res")
        if os.path.isdir(res) and os.listdir(res):
            shutil.copytree(res, os.path.join(res_root, name))
            fix_resources(os.path.join(res_root, name))
        with open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        libraries.append((package, os.path.join(unpacked, "R.txt")))

    for aar in sorted(glob.glob(os.path.join(android_dir, "test-aar", "*.aar"))):
        if os.path.basename(aar) not in main_names:
            unpacked = os.path.join(unpacked_dir, "test", os.path.basename(aar)[:-4])
            unpack(aar, unpacked)
            extract_classes(unpacked, os.path.join(android_dir, "test-libs"))

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
               "-S", os.path.join(root, "src/main/res")]
    for lib in sorted(os.listdir(res_root)):
        command += ["-S", os.path.join(res_root, lib)]
    command += ["-A", os.path.join(root, "src/main/assets"), "-J", gen_dir, "--custom-package", PACKAGE,
                "--output-text-symbols", android_dir, "-F", os.path.join(android_dir, "resources.ap_")]
    subprocess.run(command, check=True)

    symbols = read_symbols(os.path.join(android_dir, "R.txt"))
    names_by_package = {}
    for package, r_txt in libraries:
        if package != PACKAGE:
            names_by_package.setdefault(package, set()).update(read_symbols(r_txt).keys())
    sources = [os.path.join(gen_dir, PACKAGE.replace(".", os.sep), "R.java")]
    for package, names in sorted(names_by_package.items()):
        if names:
            sources.append(write_r(gen_dir, package, names, symbols))
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes_dir] + sources, check=True)

    tools = os.path.join(android_dir, "tools")
    rules = os.path.join(android_dir, "jarjar-rules.txt")
    with open(rules, "w") as f:
        f.write("rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1\n")
    subprocess.run(["java", "-cp", os.pathsep.join(glob.glob(os.path.join(tools, "*.jar"))),
                    "org.pantsbuild.jarjar.Main", "process", rules,
                    os.path.join(tools, "kotlin-android-extensions.jar"),
                    os.path.join(android_dir, "kotlin-android-extensions.jar")], check=True)

    config = os.path.join(android_dir, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(root, "src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.join(root, "src/main/assets"))
        f.write("android_resource_apk=%s\n" % os.path.join(android_dir, "resources.ap_"))
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()

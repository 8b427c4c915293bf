#!/usr/bin/env python3
"""Compile listings for the build's source selection (see README).

  tools/full_compile.py [--out DIR]
      Compiles every file of src/main/java (no exclusions) in target/full and lists the errors by file and by part
      (shared/parts/*.md beside the project name each part's packages): DIR/summary.txt, DIR/<part>.txt.
      Kotlin is compiled first; while it fails, javac is run over the Java files on its own, and its errors that only
      name classes declared in Kotlin files are left out as noise. Always exits 0.

  tools/full_compile.py --fix-excludes [--seed DIR]
      Rewrites config/excluded-sources.txt: compiles the current selection, excludes every file with an error and
      the files that use its classes, and repeats until the selection compiles. With --seed, it starts again from
      the files a full compile listed in DIR (and the files that use them) instead of the current list.
"""
import collections
import glob
import os
import re
import subprocess
import sys
import time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
EXCLUDES = os.path.join(ROOT, "config/excluded-sources.txt")
PARTS = os.path.join(ROOT, "..", "shared", "parts")
JAVA_HOME = os.environ.get("JAVA_HOME") or "/usr/lib/jvm/temurin-25-jdk-amd64"
ENV = dict(os.environ, JAVA_HOME=JAVA_HOME)

KT_ERR = re.compile(r"^\[ERROR\] (?:file://)?(/\S+?\.kt): \((\d+), \d+\) (.*)$")
MVN_JAVA_ERR = re.compile(r"^\[ERROR\] (/\S+?\.java):\[(\d+),\d+\] (.*)$")
JAVAC_ERR = re.compile(r"^(/\S+?\.java):(\d+): error: (.*)$")
SYMBOL = re.compile(r"^\s*symbol:\s+(?:class|variable|method)\s+(\w+)")
KT_DECL = re.compile(r"^\s*(?:(?:public|internal|private|open|abstract|sealed|data|enum|annotation|inner|final)\s+)*"
                     r"(?:class|interface|object)\s+`?([\w$]+)", re.M)
JAVA_DECL = re.compile(r"^\s*(?:(?:public|private|protected|static|final|abstract)\s+)*(?:class|interface|enum|@interface)\s+([\w$]+)", re.M)


def res_snapshot(build="target"):
    """A copy of src/main/res taken while aapt accepts it (others may be editing it), else the last good copy."""
    snap = os.path.join(ROOT, build, "res-snapshot")
    if subprocess.run(["bash", os.path.join(ROOT, "tools/check-res.sh")], cwd=ROOT,
                      capture_output=True).returncode == 0 or not os.path.isdir(snap):
        subprocess.run(["rm", "-rf", snap])
        subprocess.run(["cp", "-r", os.path.join(ROOT, "src/main/res"), snap])
    return "-Dandroid.resDir=" + snap


def run(cmd, log):
    with open(log, "w") as f:
        return subprocess.run(cmd, cwd=ROOT, env=ENV, stdout=f, stderr=subprocess.STDOUT).returncode


def original(path):
    """Maps a compiled copy (target/*/included-src/...) back to src/main/java/..."""
    m = re.search(r"/included-src/(.*)$", path)
    return os.path.join("src/main/java", m.group(1)) if m else os.path.relpath(path, ROOT)


def parse_mvn(log):
    errors = []
    for line in open(log, errors="replace"):
        line = line.rstrip("\n")
        m = KT_ERR.match(line) or MVN_JAVA_ERR.match(line)
        if m:
            errors.append((original(m.group(1)), int(m.group(2)), m.group(3)))
    return errors


def kotlin_names():
    """Class names, file facade names (XKt) and packages that only Kotlin files declare."""
    names = set()
    for p in glob.glob(os.path.join(SRC, "**/*.kt"), recursive=True):
        text = open(p, errors="replace").read()
        names.update(KT_DECL.findall(text))
        names.add(os.path.basename(p)[:-3].replace(".", "_") + "Kt")
        pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
        if pkg:
            names.add(pkg.group(1))
    return names


def javac_alone(build, out):
    """javac over every Java file of the full build, with whatever classes the normal build made."""
    cp_file = os.path.join(build, "classpath.txt")
    run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dbuild.dir=" + build, "-Dmdep.outputFile=" + cp_file,
         "-Dmdep.includeScope=compile"], os.path.join(out, "classpath.log"))
    cp = [os.path.join(build, "classes"), os.path.join(ROOT, "target/classes")]
    if os.path.exists(cp_file):
        cp.append(open(cp_file).read().strip())
    files = [p for d in ("included-src", "stubs-src", "generated-sources/aapt")
             for p in glob.glob(os.path.join(build, d, "**/*.java"), recursive=True)]
    args = os.path.join(build, "javac-files.txt")
    with open(args, "w") as f:
        f.write("\n".join(files))
    log = os.path.join(out, "javac.log")
    run([os.path.join(JAVA_HOME, "bin/javac"), "-d", os.path.join(build, "javac-out"), "-proc:none", "-nowarn",
         "-Xmaxerrs", "100000", "-implicit:none", "--release", "17", "-encoding", "UTF-8",
         "-cp", os.pathsep.join(cp), "@" + args], log)
    kt = kotlin_names()
    errors, last = [], None
    for line in open(log, errors="replace"):
        m = JAVAC_ERR.match(line)
        if m:
            last = [original(m.group(1)), int(m.group(2)), m.group(3)]
            pkg = re.match(r"package ([\w.]+) does not exist", m.group(3))
            if not (pkg and (pkg.group(1) in kt or pkg.group(1).split(".")[0] in kt)):
                errors.append(last)
            continue
        s = SYMBOL.match(line)
        if s and last is not None:
            last[2] += " (" + s.group(1) + ")"
            if s.group(1) in kt and "cannot find symbol" in last[2] and last in errors:
                errors.remove(last)
            last = None
    return [tuple(e) for e in errors if e[0].startswith("src/main/java")]


def parts():
    table = []
    for p in sorted(glob.glob(os.path.join(PARTS, "[0-9]*.md"))):
        name = os.path.basename(p)[:-3]
        m = re.search(r"Packages \(under src/main/java\): (.*)", open(p).read())
        if m:
            for pkg in re.split(r",\s*", m.group(1).strip()):
                pkg = pkg.strip().strip("`")
                if "{" in pkg:
                    continue
                table.append(("src/main/java/" + pkg, name))
    return sorted(table, key=lambda t: -len(t[0]))


def part_of(path, table):
    for prefix, name in table:
        if path == prefix or path.startswith(prefix + "/") or path.startswith(prefix + "."):
            return name
    rest = path.split("/")
    return "other-" + "-".join(rest[3:5]) if len(rest) > 4 else "other"


def full(out):
    os.makedirs(out, exist_ok=True)
    build = os.path.join(ROOT, "target/full")
    empty = os.path.join(build, "no-excludes.txt")
    os.makedirs(build, exist_ok=True)
    open(empty, "w").close()
    log = os.path.join(out, "mvn.log")
    rc = run(["mvn", "-B", "compile", "-Dbuild.dir=" + build, "-Dsources.excludesFile=" + empty, res_snapshot(build)], log)
    errors = parse_mvn(log)
    kotlin_ok = not any(e[0].endswith(".kt") for e in errors)
    if not kotlin_ok:
        errors += javac_alone(build, out)
    table = parts()
    by_part = collections.defaultdict(lambda: collections.defaultdict(list))
    for path, line, msg in errors:
        by_part[part_of(path, table)][path].append((line, msg))
    for old in glob.glob(os.path.join(out, "*.txt")):
        os.remove(old)
    stamp = time.strftime("%Y-%m-%d %H:%M:%S")
    lines = [f"full compile at {stamp}: maven rc={rc}, kotlin {'clean' if kotlin_ok else 'failed (java listed by javac alone)'}",
             f"{len(errors)} errors in {len({e[0] for e in errors})} files", ""]
    for name in sorted(by_part):
        files = by_part[name]
        lines.append(f"{name}: {sum(len(v) for v in files.values())} errors in {len(files)} files")
        with open(os.path.join(out, name + ".txt"), "w") as f:
            f.write(f"# {name}, full compile at {stamp}\n")
            for path in sorted(files):
                f.write(f"\n{path}\n")
                for line, msg in sorted(files[path]):
                    f.write(f"  {line}: {msg}\n")
    if "BUILD FAILURE" in open(log, errors="replace").read() and not errors:
        lines.append("the build failed before compiling: see mvn.log")
    open(os.path.join(out, "summary.txt"), "w").write("\n".join(lines) + "\n")
    print("\n".join(lines))


def declared(path):
    text = open(os.path.join(ROOT, path), errors="replace").read()
    pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
    names = set((KT_DECL if path.endswith(".kt") else JAVA_DECL).findall(text))
    names.add(os.path.basename(path).split(".")[0])
    return (pkg.group(1) if pkg else ""), names


def users(excluded, selected):
    """Files of the selection that import or (same package) name a class declared in an excluded file."""
    imports, local = set(), collections.defaultdict(set)
    for path in excluded:
        pkg, names = declared(path)
        for n in names:
            imports.add(pkg + "." + n)
            local[pkg].add(n)
    found = set()
    for path in selected:
        text = open(os.path.join(ROOT, path), errors="replace").read()
        pkg = re.search(r"^\s*package\s+([\w.]+)", text, re.M)
        pkg = pkg.group(1) if pkg else ""
        if any(i in imports for i in re.findall(r"^\s*import\s+(?:static\s+)?([\w.$]+)", text, re.M)):
            found.add(path)
        elif local[pkg] and re.search(r"\b(" + "|".join(map(re.escape, local[pkg])) + r")\b", text):
            found.add(path)
    return found


def sources():
    return sorted(os.path.relpath(p, ROOT) for p in glob.glob(os.path.join(SRC, "**/*.*"), recursive=True)
                  if p.endswith((".java", ".kt")))


def fix_excludes():
    every = sources()
    excluded = set()
    if "--seed" in sys.argv:
        # start again from a full compile's listing: its files with errors and the files that use them
        seed = sys.argv[sys.argv.index("--seed") + 1]
        new = {l.strip() for p in glob.glob(os.path.join(seed, "*.txt")) for l in open(p)
               if l.startswith("src/main/java/")} & set(every)
        while new:
            excluded |= new
            new = users(new, set(every) - excluded)
    elif os.path.exists(EXCLUDES):
        excluded = {"src/main/java/" + l.strip().replace("$$", "$") for l in open(EXCLUDES) if l.strip()}
        excluded &= set(every)
    for round_ in range(40):
        write_excludes(excluded)
        log = os.path.join(ROOT, "target/fix-excludes.log")
        rc = run(["mvn", "-B", "compile", res_snapshot()], log)
        every = sources()
        bad = {e[0] for e in parse_mvn(log)} & set(every)
        print(f"round {round_}: rc={rc}, {len(bad)} files with errors, {len(excluded)} excluded", flush=True)
        if rc == 0:
            return
        if not bad:
            print("the build failed with no error in a source file: see " + log)
            return
        new = set(bad)
        while new:
            excluded |= new
            new = users(new, set(every) - excluded)


def write_excludes(excluded):
    with open(EXCLUDES, "w") as f:
        for path in sorted(excluded):
            f.write(path[len("src/main/java/"):].replace("$", "$$") + "\n")  # Ant reads "$$" as "$"


if __name__ == "__main__":
    if "--fix-excludes" in sys.argv:
        fix_excludes()
    else:
        out = sys.argv[sys.argv.index("--out") + 1] if "--out" in sys.argv else os.path.join(ROOT, "target/full-compile")
        full(out)

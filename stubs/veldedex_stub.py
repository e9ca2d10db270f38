#!/usr/bin/env python3
"""Stand-in for a Veldedex instance (a team's shared base of coding practices), for trying and testing the plug-in.

A small working replacement, Python 3 standard library only: it keeps its spaces, practices and questions in
memory and answers the calls the plug-in's repositories make, under /api:
  POST /api/check-key                    200 when the veldedex-api-key header is the key printed at start
  GET  /api/space                        the spaces given with --space: [{_id, name}]
  GET  /api/space/<id>/categories        the distinct categories of the practices sent to that space (404: unknown space)
  POST /api/practice                     stores a practice example (TagPracticeDialogResult), answers its new id
  POST /api/question                     stores a question (AddQuestionDialogResult)
  POST /api/suggestion/negative          [{_id, name, lines}]: for each stored practice with a regex, the 0-based
                                         numbers of the lines of sourceCode that the regex finds
  POST /api/suggestion/all               [{_id, name}]: the practices whose regex finds something
  POST /api/suggestion/negative-by-chunks  for each line of sourceCode, the practices whose regex finds something in it
Any request without the right key gets 403. Each stored question or practice is printed as one JSON line on stdout;
each request is logged on stderr.

Usage: python3 stubs/veldedex_stub.py --port 8081 [--space NAME ...]
"""
import argparse
import base64
import json
import re
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Instance:
    def __init__(self, space_names):
        self.spaces = [{"_id": secrets.token_hex(12), "name": name} for name in space_names]
        self.practices = []
        self.questions = []
        self.lock = threading.Lock()

    def categories(self, space_id):
        if not any(space["_id"] == space_id for space in self.spaces):
            return None
        found = []
        for practice in self.practices:
            if practice["craftTag"].get("spaceId") == space_id:
                for category in practice["craftTagReference"].get("categories") or []:
                    if category not in found:
                        found.append(category)
        return found

    def add_practice(self, practice):
        practice_id = secrets.token_hex(12)
        with self.lock:
            self.practices.append(dict(practice, _id=practice_id))
        return practice_id

    def broken_lines(self, source_code):
        """(practice, [0-based line numbers]) for each stored practice whose regex finds something."""
        lines = source_code.split("\n")
        found = []
        for practice in self.practices:
            regex = practice["craftTagReference"].get("regex")
            if not regex:
                continue
            try:
                pattern = re.compile(regex)
            except re.error:
                continue
            numbers = [number for number, line in enumerate(lines) if pattern.search(line)]
            if numbers:
                found.append((practice, numbers))
        return found


def suggestion(practice):
    return {"_id": practice["_id"], "name": practice["craftTagReference"].get("name")}


def make_handler(instance, api_key):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, status, body=None):
            data = b"" if body is None else (body if isinstance(body, str) else json.dumps(body)).encode()
            self.send_response(status)
            self.send_header("Content-Type", "application/json" if not isinstance(body, str) else "text/plain")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def authorized(self):
            if self.headers.get("veldedex-api-key") == api_key:
                return True
            self.answer(403, {"message": "Unknown API key"})
            return False

        def do_GET(self):
            if not self.authorized():
                return
            parts = self.path.strip("/").split("/")
            if parts == ["api", "space"]:
                return self.answer(200, instance.spaces)
            if len(parts) == 4 and parts[:2] == ["api", "space"] and parts[3] == "categories":
                categories = instance.categories(parts[2])
                return self.answer(404, {"message": "Unknown space"}) if categories is None else self.answer(200, categories)
            self.answer(404, {"message": "Not found"})

        def do_POST(self):
            if not self.authorized():
                return
            length = int(self.headers.get("Content-Length") or 0)
            try:
                body = json.loads(self.rfile.read(length) or b"{}")
            except ValueError:
                return self.answer(400, {"message": "The body is not JSON"})
            path = self.path.rstrip("/")
            if path == "/api/check-key":
                return self.answer(200, {})
            if path == "/api/practice":
                practice_id = instance.add_practice(body)
                print(json.dumps({"practice": body, "_id": practice_id}), flush=True)
                return self.answer(200, practice_id)
            if path == "/api/question":
                with instance.lock:
                    instance.questions.append(body)
                print(json.dumps({"question": body}), flush=True)
                return self.answer(200, {})
            if path.startswith("/api/suggestion/"):
                source_code = body.get("sourceCode") or ""
                found = instance.broken_lines(source_code)
                kind = path[len("/api/suggestion/"):]
                if kind == "negative":
                    return self.answer(200, [dict(suggestion(p), lines=numbers) for p, numbers in found])
                if kind == "all":
                    return self.answer(200, [suggestion(p) for p, _ in found])
                if kind == "negative-by-chunks":
                    chunks = [[suggestion(p) for p, numbers in found if number in numbers]
                              for number in range(len(source_code.split("\n")))]
                    return self.answer(200, chunks)
            self.answer(404, {"message": "Not found"})

    return Handler


def main():
    parser = argparse.ArgumentParser(description="Stand-in for a Veldedex instance")
    parser.add_argument("--port", type=int, required=True)
    parser.add_argument("--space", action="append", default=[], help="a space of the instance (repeatable)")
    args = parser.parse_args()
    secret = secrets.token_hex(16)
    api_key = base64.b64encode(json.dumps({"host": "http://localhost:%d" % args.port, "apikey": secret}).encode()).decode()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(Instance(args.space), api_key))
    print("API key: " + api_key, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())

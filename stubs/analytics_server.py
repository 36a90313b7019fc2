#!/usr/bin/env python3
"""Stand-in for the analytics server that the statistics module posts to.

Run as `analytics_server.py PORT`; the JVM reaches it as its HTTPS proxy
(-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT), so the fixed host names in the code need no
change. It answers each tunnel itself, over TLS with a throwaway self-signed certificate for the
analytics hosts that openssl makes at start; target/analytics-server.p12 (password changeit) holds
it for the JVM's -Djavax.net.ssl.trustStore. It knows the apps in apps.json beside it (app id ->
its config), gives each device (uuid) one uid and its first-seen time, and records and prints one
line per request.
"""
import json
import os
import ssl
import subprocess
import sys
import tempfile
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TRUST_STORE = os.path.join(HERE, '..', 'target', 'analytics-server.p12')
with open(os.path.join(HERE, 'apps.json')) as f:
    APPS = json.load(f)
devices = {}  # uuid -> {"uid": ..., "d": first-seen time in ms}
lock = threading.Lock()


def login(body):
    app_id = body.get('app_id')
    if app_id not in APPS:
        return {'code': 1, 'msg': 'unknown app id'}
    with lock:
        device = devices.get(body.get('uuid'))
        if device is None:
            device = {'uid': len(devices) + 1, 'd': int(time.time() * 1000)}
            devices[body.get('uuid')] = device
    return {'code': 0, 'data': dict(device), 'app_data': APPS[app_id]}


def report(body):
    with lock:
        known_uid = any(d['uid'] == body.get('uid') for d in devices.values())
    if body.get('app_id') in APPS and known_uid:
        return {'code': 0}
    return {'code': 2, 'msg': 'unknown app id or uid'}


ROUTES = {'/as/login/v3': login, '/ae/v2/event': report, '/ae/rdid': report}


def tls_context():
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    with tempfile.TemporaryDirectory() as folder:
        key, cert = os.path.join(folder, 'key.pem'), os.path.join(folder, 'cert.pem')
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'ec', '-pkeyopt', 'ec_paramgen_curve:prime256v1',
                        '-nodes', '-days', '2', '-subj', '/CN=analytics server stand-in', '-addext',
                        'subjectAltName=DNS:*.analytics-one.example,DNS:*.analytics-two.example',
                        '-keyout', key, '-out', cert], check=True, capture_output=True)
        os.makedirs(os.path.dirname(TRUST_STORE), exist_ok=True)
        subprocess.run(['openssl', 'pkcs12', '-export', '-in', cert, '-inkey', key, '-passout', 'pass:changeit',
                        '-out', TRUST_STORE], check=True, capture_output=True)
        context.load_cert_chain(cert, key)
    return context


class Handler(BaseHTTPRequestHandler):
    def do_CONNECT(self):
        """Opens the tunnel and speaks TLS on it as the host asked for; the requests follow inside."""
        self.send_response(200)
        self.end_headers()
        self.connection = TLS.wrap_socket(self.connection, server_side=True)
        self.rfile, self.wfile = self.connection.makefile('rb'), self.connection.makefile('wb')
        self.close_connection = False

    def do_POST(self):
        path = urlparse(self.path).path
        raw = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        route = ROUTES.get(path)
        try:
            body = json.loads(raw or b'{}')
        except ValueError:
            route, body = None, raw.decode(errors='replace')
        answer = route(body) if route else None
        line = path + ' ' + json.dumps(body, ensure_ascii=False, sort_keys=True)
        with lock:  # one whole line per request, whatever the other threads print
            print(line, flush=True)
        out = json.dumps(answer).encode()
        self.send_response(200 if answer else 404)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    TLS = tls_context()
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('analytics server listening on', server.server_port, flush=True)
    server.serve_forever()

#!/usr/bin/env python3
"""Stand-in for the servers the app calls and that can't be had here: the app's own server
(get_vod_list), its update server (checkUpdate) and the live room service (get_room_list).
It answers from server_data.json beside it. Start it, then give the app Java's proxy setting
(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): every plain-HTTP request then comes here
with its whole URL on the request line, and is answered by its path.
Usage: python3 stubs/server.py [PORT]   (8099 by default)"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'server_data.json'), encoding='utf-8'))


def page(items, body):
    index = int(body.get('index', 0))
    return items[index:index + int(body.get('count', 10))]


def vod_list(body):
    livetype = body.get('livetype')
    records = [r for r in DATA['vod'] if livetype is None or r.get('live') == str(livetype)]
    return {'code': 200, 'list': page(records, body)}


def room_list(body):
    return {'code': 0, 'rooms': page(DATA['rooms'], body)}


def check_update(form):
    def numbers(version):
        return [int(n) for n in version.split('.') if n.isdigit()]
    latest = DATA['update']
    posted = form.get('version', [''])[0]
    if numbers(posted) < numbers(latest['version']):
        return {'code': 1, 'data': {'update_nodes': latest['update_nodes'], 'download_url': latest['download_url']}}
    return {'code': 0}


ROUTES = {
    '/get_vod_list': lambda raw: vod_list(json.loads(raw or '{}')),
    '/get_room_list': lambda raw: room_list(json.loads(raw or '{}')),
    '/api/wallet/main/checkUpdate': lambda raw: check_update(parse_qs(raw)),
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(urlsplit(self.path).path)
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        try:
            answer = json.dumps(route(raw), ensure_ascii=False).encode('utf-8') if route else None
        except ValueError:
            answer = None
        self.send_response(200 if answer else 404 if not route else 400)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(answer or b'')))
        self.end_headers()
        self.wfile.write(answer or b'')


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    print(f'backend stand-in on 127.0.0.1:{port}', flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()

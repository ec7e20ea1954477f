#!/usr/bin/env python3
"""Stand-in for the app's backend and for the avatar-upload host (Python 3 standard library only).

    python3 stubs/server.py PORT

Serves on 127.0.0.1:PORT the JSON API the app calls, built from the data under stubs/data/ and from what the
app sends: a user store (codes, registration, login, passwords, avatars), favourites per user, and the practice
results each user submits. State lives in memory for the life of the process. Files under stubs/data/files/
are served at /files/...; uploads are kept in memory and served at /picture/... .
"""
import email.parser
import hashlib
import json
import os
import random
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
LOCK = threading.Lock()
USERS = {}        # mobile -> {"id", "mobile", "password", "nickName", "token", "headPortrait"}
CODES = {}        # (mobile, flag) -> code sent
FAVOURITES = set()  # (userId, kind, itemId)
UPLOADS = {}      # path -> bytes
ROUTES = {}


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


def route(method, path):
    def register(fn):
        ROUTES[(method, path)] = fn
        return fn
    return register


def md5(text):
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def fail(description):
    return {'state': 'FAIL', 'description': description}


def user_by_id(uid):
    for u in USERS.values():
        if str(u['id']) == str(uid):
            return u
    return None


def public_user(u):
    return {k: u[k] for k in ('id', 'mobile', 'password', 'nickName', 'token', 'headPortrait')}


# ---- home ----

@route('GET', '/advertise/list')
def advertise(req):
    return {'data': load('advertise.json')}


@route('GET', '/appBranchRecordManage/findBranch')
def find_branch(req):
    branch = load('branch.json')
    return {'state': 'SUCCESS', 'branchRecord': {'branchNo': branch['branchNo'],
                                                 'downloadUrl': req.base + '/files/' + branch['file']}}


# ---- account ----

@route('GET', '/userLogin/sendValidateCode')
def send_code(req):
    mobile, flag = req.arg('mobile'), req.arg('flag')
    if flag == 'reg' and mobile in USERS:
        return fail('该手机号已注册')
    if flag == 'reset' and mobile not in USERS:
        return fail('该手机号未注册')
    code = '%04d' % random.randint(0, 9999)
    CODES[(mobile, flag)] = code
    return {'state': 'SUCCESS', 'validateCode': code, 'description': '验证码已发送'}


@route('POST', '/userLogin/reg')
def register(req):
    mobile = req.arg('mobile')
    code = CODES.get((mobile, 'reg'))
    if mobile in USERS:
        return fail('该手机号已注册')
    if code is None or req.arg('checkCode') != md5(code):
        return fail('验证码错误')
    user = {'id': len(USERS) + 1, 'mobile': mobile, 'password': req.arg('password'),
            'nickName': req.arg('nickName'), 'token': md5(mobile + str(random.random())), 'headPortrait': ''}
    USERS[mobile] = user
    del CODES[(mobile, 'reg')]
    return {'state': 'SUCCESS', 'description': '注册成功', 'userInfo': public_user(user)}


@route('POST', '/userLogin/login')
def login(req):
    user = USERS.get(req.arg('mobile'))
    if user is None:
        return fail('用户不存在')
    if user['password'] != req.arg('password'):
        return fail('密码错误')
    user['token'] = md5(user['mobile'] + str(random.random()))
    return {'state': 'SUCCESS', 'token': user['token'], 'description': '登录成功', 'userInfo': public_user(user)}


@route('POST', '/userLogin/resetPwd')
def reset_password(req):
    user = USERS.get(req.arg('mobile'))
    if user is None:
        return fail('用户不存在')
    user['password'] = req.arg('password')
    return {'state': 'SUCCESS', 'description': '密码已重置'}


@route('POST', '/userLogin/modifyPwd')
def modify_password(req):
    user = user_by_id(req.arg('id'))
    if user is None or user['token'] != req.arg('token'):
        return fail('请重新登录')
    if user['password'] != req.arg('pwd'):
        return fail('原密码错误')
    user['password'] = req.arg('newPwd')
    return {'state': 'SUCCESS', 'description': '密码已修改'}


@route('POST', '/userLogin/modifyPhoto')
def modify_photo(req):
    user = user_by_id(req.arg('id'))
    if user is None or user['token'] != req.arg('token'):
        return fail('请重新登录')
    user['headPortrait'] = req.arg('photoUrl')
    return {'state': 'SUCCESS', 'description': '头像已修改'}


# ---- lists and favourites ----

PAGE_SIZE = 10


def page_of(items, kind, req):
    uid = req.arg('userId', '0')
    if req.arg('isEnshirne') == '1':
        items = [i for i in items if (uid, kind, str(i['id'])) in FAVOURITES]
    page = int(req.arg('pageNo', '1'))
    rows = items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
    return {'data': [dict(i, flag=1 if (uid, kind, str(i['id'])) in FAVOURITES else 0) for i in rows]}


@route('GET', '/jijing/list')
def jijing(req):
    items = load('jijing.json')
    if req.arg('type'):
        items = [i for i in items if str(i['type']) == req.arg('type')]
    return page_of(items, 'jijing', req)


@route('GET', '/resource/list')
def resources(req):
    return page_of(load('resource.json'), 'resource', req)


@route('POST', '/enshrine/update')
def enshrine(req):
    uid, kind = req.arg('userId'), 'resource' if req.arg('type') == '1' else 'jijing'
    if user_by_id(uid) is None:
        return {'state': 'fail'}
    FAVOURITES.add((uid, kind, req.arg('id')))
    return {'state': 'success'}


# ---- the upload host ----

def upload(req):
    form = req.multipart()
    if 'policy' not in form or 'signature' not in form or 'file' not in form:
        return {'code': 400, 'message': 'policy, signature and file are required'}
    policy = json.loads(__import__('base64').b64decode(form['policy']).decode('utf-8'))
    key = policy.get('save-key') or '/picture/%d.jpg' % len(UPLOADS)
    UPLOADS[key] = form['file']
    return {'code': 200, 'url': key}


class Request:
    def __init__(self, handler, body):
        parsed = urllib.parse.urlsplit(handler.path)
        self.path = parsed.path
        self.headers = handler.headers
        self.body = body
        self.query = urllib.parse.parse_qs(parsed.query)
        if body and 'application/x-www-form-urlencoded' in (handler.headers.get('Content-Type') or ''):
            self.query.update(urllib.parse.parse_qs(body.decode('utf-8')))
        self.base = 'http://%s:%d' % handler.server.server_address[:2]

    def arg(self, name, default=None):
        values = self.query.get(name)
        return values[0] if values else default

    def json(self):
        return json.loads(self.body.decode('utf-8'))

    def user(self):
        """The user named by the Authorization header (the app sends the user name), or None."""
        name = self.headers.get('Authorization') or self.arg('Authorization')
        for u in USERS.values():
            if name in (u['nickName'], u['mobile']):
                return u
        return None

    def multipart(self):
        message = email.parser.BytesParser().parsebytes(
            b'Content-Type: ' + self.headers.get('Content-Type').encode() + b'\r\n\r\n' + self.body)
        form = {}
        for part in message.get_payload():
            name = part.get_param('name', header='content-disposition')
            payload = part.get_payload(decode=True)
            form[name] = payload if part.get_filename() else payload.decode('utf-8')
        return form


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_any(self, method):
        length = int(self.headers.get('Content-Length') or 0)
        req = Request(self, self.rfile.read(length) if length else b'')
        if method == 'GET' and req.path.startswith('/files/'):
            return self.send_file(os.path.join(DATA, 'files', os.path.basename(req.path)))
        if method == 'GET' and req.path in UPLOADS:
            return self.send(200, UPLOADS[req.path], 'image/jpeg')
        fn = ROUTES.get((method, req.path))
        if fn is None and method == 'POST' and req.path.count('/') == 1:
            fn = upload
        if fn is None:
            return self.send(404, b'{"error":"not found"}', 'application/json')
        with LOCK:
            result = fn(req)
        status = 200
        if isinstance(result, tuple):
            status, result = result
        self.send(status, json.dumps(result, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.send(404, b'', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'application/octet-stream')

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_any('GET')

    def do_POST(self):
        self.handle_any('POST')

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            sys.stderr.write('stub: ' + fmt % args + '\n')


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('stand-in backend on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()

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
INBOX = {}        # mobile -> the last code texted to it, until read at /sms (the SMS gateway's stand-in)
FAVOURITES = set()  # (userId, kind, itemId)
UPLOADS = {}      # path -> bytes
# The practice results each user has submitted, shared by the reading, question-type and listening endpoints:
# RESULTS[user id][(kind, key)] = {"rate": "c/t", ...any other keys the saving endpoint needs (answers, ...)}
#   kind 'tpo'         key = question_id (int) of a TPO reading passage or listening set, as posted to
#                      /api/v2/tpo_results/save_results (tpo_groups.json "reading" / "listening" question_ids)
#   kind 'read_part'   key = group_id (int) of a reading question-type part (read_types.json group_ids)
#   kind 'listen_type' key = question_id (int) of a listening-by-type set (listen_types.json question_ids)
# An entry present means the item is done. Write with results_of(req)[(kind, key)] = {...} (needs a logged-in user).
RESULTS = {}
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
    return {'data': [dict(ad, img=req.base + '/files/' + ad['img']) for ad in load('advertise.json')]}


@route('GET', '/appBranchRecordManage/findBranch')
def find_branch(req):
    """The version branch.json offers, or the one a test asks for with the extra argument branchNo."""
    branch = load('branch.json')
    return {'state': 'SUCCESS', 'branchRecord': {'branchNo': req.arg('branchNo', branch['branchNo']),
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
    INBOX[mobile] = code
    return {'state': 'SUCCESS', 'description': '验证码已发送'}


@route('GET', '/sms')
def sms(req):
    """The phone's SMS inbox as its owner reads it: the last code texted to it ('' if none), taken out."""
    return {'code': INBOX.pop(req.arg('mobile'), '')}


@route('POST', '/userLogin/reg')
def register(req):
    mobile = req.arg('mobile')
    code = CODES.get((mobile, 'reg'))
    if mobile in USERS:
        return fail('该手机号已注册')
    if code is None or req.arg('checkCode') != md5(code):
        return fail('验证码有误')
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
    mobile = req.arg('mobile')
    user, code = USERS.get(mobile), CODES.get((mobile, 'reset'))
    if user is None:
        return fail('用户不存在')
    if code is None or req.arg('checkCode') != md5(code):
        return fail('验证码有误')
    user['password'] = req.arg('password')
    del CODES[(mobile, 'reset')]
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


# ---- practice library (TPO lists and question-type lists) ----

def results_of(req):
    """The RESULTS entries of the logged-in user (an empty, unstored dict for a guest)."""
    user = req.user()
    return RESULTS.setdefault(user['id'], {}) if user else {}


@route('GET', '/api/v2/tpo_groups/group_names')
def group_names(req):
    done = results_of(req)
    return {'tpo_groups': [{'group_id': g['group_id'], 'name': g['name'],
                            'is_finished': int(all(('tpo', q) in done for q in g['question_ids']))}
                           for g in load('tpo_groups.json')['reading' if req.arg('tpo_type') == '1' else 'listening']]}


@route('GET', '/api/v4/tpo_read_exercise_questions/group_types')
def read_group_types(req):
    done = results_of(req)
    types = []
    for t in load('read_types.json'):
        count = sum(('read_part', g) in done for g in t['group_ids'])
        types.append({'name': t['name'], 'question_type': t['question_type'],
                      'progress': '%d/%d' % (count, len(t['group_ids'])),
                      'status': 0 if count == 0 else 2 if count == len(t['group_ids']) else 1})
    return {'group_types': types}


@route('GET', '/api/v4/tpo_listen_exercise_questions/group_types')
def listen_group_types(req):
    done = results_of(req)
    return {'status': 0, 'message': '', 'groupTypes': [
        {'name': t['name'], 'tpo_groups': [
            {'name': g['name'], 'question_type': g['question_type'], 'question_count': len(g['question_ids']),
             'status': int(all(('listen_type', q) in done for q in g['question_ids']))} for g in t['tpo_groups']]}
        for t in load('listen_types.json')]}


# ---- reading by question type: parts (read_types.json lists each type's parts, read_parts.json their questions) ----

def part_ids(group_id):
    """The group ids of the question type holding this part, in part order."""
    return next(t['group_ids'] for t in load('read_types.json') if group_id in t['group_ids'])


def part_right(q, answer):
    """Grades the app's answer code: "B" (types 1, 4), "ACD" (type 2), "AB-C" (type 3); "N" is no answer."""
    if q['question_type'] == '3':
        blanks = answer.split('-')
        return len(blanks) == 2 and sorted(blanks[0]) == sorted(q['answer1']) and sorted(blanks[1]) == sorted(q['answer2'])
    return sorted(answer) == sorted(q['answer'])


def part_next(done, group_id):
    """next_status 0 = the next part is not done, 1 = it is done, 2 = this was the type's last part."""
    ids = part_ids(group_id)
    i = ids.index(group_id) + 1
    if i == len(ids):
        return {'next_group_id': 0, 'next_sequence_number': 0, 'next_status': 2}
    return {'next_group_id': ids[i], 'next_sequence_number': i + 1, 'next_status': int(('read_part', ids[i]) in done)}


@route('GET', '/api/v4/tpo_read_exercise_questions')
def read_parts(req):
    done, rows = results_of(req), []
    for t in load('read_types.json'):
        if str(t['question_type']) == req.arg('question_type'):
            for n, g in enumerate(t['group_ids']):
                r = done.get(('read_part', g))
                status = 0 if r is None else 2 if r['rate'].split('/')[0] == r['rate'].split('/')[1] else 1
                rows.append({'sequence_number': str(n + 1), 'group_id': str(g), 'rate': r['rate'] if r else '',
                             'status': status, 'question_type': t['question_type']})
    return {'read_groups': rows}


@route('GET', '/api/v4/tpo_read_exercise_questions/get_one')
def read_part_questions(req):
    questions = load('read_parts.json').get(req.arg('group_id'))
    if questions is None:
        return {'status': 1, 'message': '没有这个部分'}
    return {'status': 0, 'group_id': int(req.arg('group_id')), 'questions': questions}


@route('POST', '/api/v4/tpo_read_exercise_answers/save_results')
def save_read_part(req):
    if req.user() is None:
        return {'status': 1, 'message': '请先登录'}
    body = req.json()
    gid = int(body['groupId'])
    questions = load('read_parts.json')[str(gid)]
    sent = {r['questionId']: r['answer'] or 'N' for r in body['questionResults']}
    answers = [sent.get(q['question_id'], 'N') for q in questions]
    right = sum(part_right(q, a) for q, a in zip(questions, answers))
    done = results_of(req)
    done[('read_part', gid)] = {'rate': '%d/%d' % (right, len(questions)), 'answers': answers}
    return dict(part_next(done, gid), status=0, message='')


@route('GET', '/api/v4/tpo_read_exercise_answers/results')
def read_part_result(req):
    gid, done = int(req.arg('group_id')), results_of(req)
    r = done.get(('read_part', gid))
    if r is None:
        return {'status': 1, 'message': '这一部分还没有做'}
    questions = load('read_parts.json')[str(gid)]
    return dict(part_next(done, gid), status=0, rate=r['rate'], group_id=gid,
                sequence_number=part_ids(gid).index(gid) + 1,
                tpo_results=[{'questionNumber': 1 if part_right(q, a) else 2} for q, a in zip(questions, r['answers'])])


@route('GET', '/api/v4/tpo_read_exercise_answers/wrong_results')
def read_part_wrong(req):
    r = results_of(req).get(('read_part', int(req.arg('group_id'))))
    if r is None:
        return {'status': 1, 'tpo_results': []}
    questions = load('read_parts.json')[req.arg('group_id')]
    return {'status': 0, 'tpo_results': [{'question_number': i, 'answer': a, 'content': q}
                                         for i, (q, a) in enumerate(zip(questions, r['answers'])) if not part_right(q, a)]}


# ---- TPO reading passages (tpo_type 1 of the shared v2/v3 TPO endpoints below) ----
# tpo_questions_read.json: {"passages": [{"tpo_type": 1, "question_ids": [...], "content": "<assessmentItem> XML"}]},
# one passage XML serving the question ids listed with it (tpo_groups.json "reading" question_ids). The shared
# v2/v3 routes below pick the branch by data: a question id of listen.json is a listening set, one listed here a
# reading passage (group_messages by tpo_type 2 / 1). Results go in
# RESULTS under ('tpo', question_id) as {"rate": "c/t", "answers": [the app's answer code per question]}; the
# stand-in grades the answers itself against the XML's responseDeclaration values.

def read_passage(qid):
    """The passage XML of a reading question id, or None."""
    for p in load('tpo_questions_read.json')['passages']:
        if p['tpo_type'] == 1 and str(qid).isdigit() and int(qid) in p['question_ids']:
            return p['content']
    return None


def read_rights(content, answers):
    """Grades the app's codes: single "B" (also insert-sentence), multiple "ACE" (any order), complex "AC-BD" (the
    G1 letters, "-", the G2 letters, any order within each); "N" is no answer."""
    import xml.etree.ElementTree as ET
    rights = []
    for d, answer in zip(ET.fromstring(content).iter('responseDeclaration'), answers):
        values = [v.text.strip() for v in d.iter('value')]
        if d.get('cardinality') == 'complex':
            groups = [sorted(v.split()[0][6:] for v in values if v.split()[1] == g) for g in ('G1', 'G2')]
            rights.append(answer.count('-') == 1 and [sorted(a) for a in answer.split('-')] == groups)
        elif d.get('cardinality') == 'multiple':
            rights.append(sorted(answer) == sorted(v[6:] for v in values))
        else:
            rights.append(answer == values[0][6:])
    return rights


def read_next(req, qid):
    """Where qid sits among all TPO reading passages, and the next one ('' next_rate when it is not done)."""
    groups = load('tpo_groups.json')['reading']
    flat = [(g, n) for g in groups for n in range(len(g['question_ids']))]
    i = next(i for i, (g, n) in enumerate(flat) if g['question_ids'][n] == qid)
    g, n = flat[i]
    reply = {'group_id': int(g['group_id']), 'group_name': g['name'], 'question_sequence_number': n + 1,
             'is_last_question': i + 1 == len(flat), 'next_question_id': 0, 'next_group_id': 0,
             'next_group_name': '', 'next_type_name': '', 'next_audio_url': '', 'next_rate': 'nonext'}
    if i + 1 < len(flat):
        ng, nn = flat[i + 1]
        entry = results_of(req).get(('tpo', ng['question_ids'][nn]))
        reply.update(next_question_id=ng['question_ids'][nn], next_group_id=int(ng['group_id']),
                     next_group_name=ng['name'], next_type_name='阅读', next_rate=entry['rate'] if entry else '')
    return reply


def read_group_messages(req):
    g = next((g for g in load('tpo_groups.json')['reading'] if g['group_id'] == req.arg('group_id')), None)
    if g is None:
        return {'error': '没有这个TPO'}
    done = results_of(req)
    return {'error': None, 'tpo_types': [{'id': 1, 'name': '阅读', 'tpo_questions': [
        {'question_id': q, 'question_sequence_number': n + 1, 'audio_url': '',
         'rate': done[('tpo', q)]['rate'] if ('tpo', q) in done else ''} for n, q in enumerate(g['question_ids'])]}]}


def read_results(req, qid):
    entry = results_of(req).get(('tpo', qid))
    if entry is None:
        return {'error': '这篇文章还没有做'}
    content = read_passage(qid)
    return dict(read_next(req, qid), question_id=qid, rate=entry['rate'], is_old=0, content=content,
                tpo_results=[{'section_number': i, 'is_correct': 1 if r else 2}
                             for i, r in enumerate(read_rights(content, entry['answers']))])


def read_save(req, qid, body):
    import xml.etree.ElementTree as ET
    content = read_passage(qid)
    count = len(list(ET.fromstring(content).iter('responseDeclaration')))
    sent = {r['section_number']: r['answer'] or 'N' for r in body['question_results']}
    answers = [sent.get(i, 'N') for i in range(count)]
    results_of(req)[('tpo', qid)] = {'rate': '%d/%d' % (sum(read_rights(content, answers)), count), 'answers': answers}
    return read_next(req, qid)


def read_wrong(req, qid):
    """The wrong answers, in both forms the app reads this path with: Retrofit (xmlContent, resultEntities) and
    loopj (tpo_results, content.content)."""
    entry = results_of(req).get(('tpo', qid))
    if entry is None:
        return {'status': 1, 'tpo_results': []}
    content = read_passage(qid)
    wrong = [(i, a) for i, (a, r) in enumerate(zip(entry['answers'], read_rights(content, entry['answers']))) if not r]
    return {'status': 0, 'xmlContent': content, 'resultEntities': [{'questionId': i, 'answer': a} for i, a in wrong],
            'content': {'content': content}, 'tpo_results': [{'section_number': i, 'answer': a} for i, a in wrong]}


# ---- listening: TPO listening sets and listening by question type ----
# listen.json: each set (by question_id of tpo_groups.json "listening" and listen_types.json) with its title, kind
# (conversation / lecture, the two question XML forms the app parses) and audio file under files/. Results go in
# RESULTS under ('tpo', question_id) (v2, TPO lists) and ('listen_type', question_id) (v4, by question type) as
# {"rate": "c/t", "answers": [the app's answer code per question]}; the stand-in grades the answers itself.

def listen_set(qid):
    return load('listen.json')['sets'].get(str(qid))


def listen_audio(req, qid):
    return req.base + '/files/' + listen_set(qid)['audio']


def listen_xml(req, qid):
    return load('listen.json')['xml'][listen_set(qid)['kind']].replace('{base}', req.base).replace('{set}', str(qid))


def listen_rights(req, qid, answers):
    """Grades the app's answer codes against the XML's responseDeclarations (value text after 'Choice'): single is
    one letter, complex and sort are the letters in order (N for a blank), the others the letters in any order."""
    import xml.etree.ElementTree as ET
    rights = []
    for d, answer in zip(ET.fromstring(listen_xml(req, qid).split('?>', 1)[1]).iter('responseDeclaration'), answers):
        keys = [v.text.strip()[6:] for v in d.iter('value')]
        if d.get('cardinality') == 'single':
            rights.append(answer == keys[0])
        elif d.get('cardinality') in ('complex', 'sort'):
            rights.append(answer == ''.join(k[:1] for k in keys))
        else:
            rights.append(sorted(answer) == sorted(keys))
    return rights


def listen_save(req, kind, qid, answers):
    """Grades and stores the user's answers; returns the stored entry."""
    rights = listen_rights(req, qid, answers)
    entry = {'rate': '%d/%d' % (sum(rights), len(rights)), 'answers': answers}
    results_of(req)[(kind, qid)] = entry
    return entry


def listen_results(req, kind, qid, entry):
    """The report keys common to v2 and v4: the set, its rate, right (1) / wrong (2) per question and its XML."""
    return {'question_id': qid, 'rate': entry['rate'], 'is_old': 0, 'content': listen_xml(req, qid),
            'tpo_results': [{'section_number': i, 'is_correct': 1 if r else 2}
                            for i, r in enumerate(listen_rights(req, qid, entry['answers']))]}


def listen_wrong(req, kind, qid):
    entry = results_of(req).get((kind, qid))
    if entry is None:
        return {'status': 1, 'message': '这一套还没有做', 'tpo_results': []}
    return {'status': 0, 'content': {'content': listen_xml(req, qid)},
            'tpo_results': [{'section_number': i, 'answer': a} for i, (a, r) in
                            enumerate(zip(entry['answers'], listen_rights(req, qid, entry['answers']))) if not r]}


def listen_tpo_next(req, qid):
    """The TPO's next set after qid (question_ids order: Conversation1, Lecture1, Lecture2, Conversation2,
    Lecture3, Lecture4); next_rate is the user's rate of it ('' undone, 'nonext' after the last set)."""
    g = next(g for g in load('tpo_groups.json')['listening'] if qid in g['question_ids'])
    ids = g['question_ids']
    i = ids.index(qid) + 1
    reply = {'group_id': int(g['group_id']), 'group_name': g['name'], 'question_sequence_number': i,
             'next_group_id': int(g['group_id']), 'next_group_name': g['name'], 'is_last_question': i == len(ids)}
    if i == len(ids):
        return dict(reply, next_question_id=0, next_audio_url='', next_type_name='', next_rate='nonext')
    entry = results_of(req).get(('tpo', ids[i]))
    return dict(reply, next_question_id=ids[i], next_audio_url=listen_audio(req, ids[i]),
                next_type_name=listen_set(ids[i])['title'], next_rate=entry['rate'] if entry else '')


def listen_type_next(req, qid):
    """The next set of qid's question type; next_status 0 = not done, 1 = done, 2 = qid was the type's last set."""
    g = next(g for t in load('listen_types.json') for g in t['tpo_groups'] if qid in g['question_ids'])
    ids = g['question_ids']
    i = ids.index(qid) + 1
    reply = {'group_id': int(g['question_type']), 'group_name': g['name'], 'question_sequence_number': i,
             'next_group_id': int(g['question_type']), 'next_group_name': g['name'], 'is_last_question': False}
    if i == len(ids):
        return dict(reply, next_status=2, next_question_id=0, next_sequence_number=0, next_audio_url='',
                    next_type_name='', next_rate='')
    entry = results_of(req).get(('listen_type', ids[i]))
    return dict(reply, next_status=int(entry is not None), next_question_id=ids[i], next_sequence_number=i + 1,
                next_audio_url=listen_audio(req, ids[i]), next_type_name=listen_set(ids[i])['title'],
                next_rate=entry['rate'] if entry else '')


# TPO listening (v2/v3, the same paths as TPO reading: tpo_type 2 and listening question ids are handled here)

@route('GET', '/api/v2/tpo_groups/group_messages')
def group_messages(req):
    if req.arg('tpo_type') == '2':
        g = next((g for g in load('tpo_groups.json')['listening'] if g['group_id'] == req.arg('group_id')), None)
        if g is None:
            return {'error': '没有这个TPO'}
        done, ids = results_of(req), g['question_ids']

        def row(n):
            entry = done.get(('tpo', ids[n]))
            return {'question_id': ids[n], 'question_sequence_number': n + 1, 'rate': entry['rate'] if entry else '',
                    'audio_url': listen_audio(req, ids[n])}
        return {'tpo_types': [{'id': 1, 'name': 'Conversation', 'tpo_questions': [row(0), row(3)]},
                              {'id': 2, 'name': 'Lecture', 'tpo_questions': [row(1), row(2), row(4), row(5)]}]}
    if req.arg('tpo_type') == '1':
        return read_group_messages(req)
    return {'error': '没有这个TPO'}


@route('GET', '/api/v3/tpo_questions/app')
def tpo_question(req):
    if listen_set(req.arg('question_id')):
        return {'tpo_question': {'content': listen_xml(req, req.arg('question_id'))}}
    if read_passage(req.arg('question_id')):
        return {'error': None, 'tpo_question': {'content': read_passage(req.arg('question_id'))}}
    return {'error': '没有这道题'}


@route('GET', '/api/v2/tpo_results/results')
def tpo_results(req):
    qid = int(req.arg('question_id'))
    if listen_set(qid):
        entry = results_of(req).get(('tpo', qid))
        if entry is None:
            return {'error': '这一套还没有做'}
        return dict(listen_results(req, 'tpo', qid, entry), **listen_tpo_next(req, qid))
    if read_passage(qid):
        return read_results(req, qid)
    return {'error': '没有这道题'}


@route('POST', '/api/v2/tpo_results/save_results')
def tpo_save_results(req):
    body = req.json()
    qid = int(body['question_id'])
    if req.user() is None:
        return 401, {'error': '请先登录'}
    if listen_set(qid):
        answers = [r['answer'] for r in sorted(body['question_results'], key=lambda r: r['section_number'])]
        listen_save(req, 'tpo', qid, answers)
        return listen_tpo_next(req, qid)
    if read_passage(qid):
        return read_save(req, qid, body)
    return 404, {'error': '没有这道题'}


@route('GET', '/api/v2/tpo_results/wrong_results')
def tpo_wrong_results(req):
    qid = int(req.arg('question_id'))
    if listen_set(qid):
        return listen_wrong(req, 'tpo', qid)
    if read_passage(qid):
        return read_wrong(req, qid)
    return {'status': 1, 'tpo_results': []}


# listening by question type (v4)

@route('GET', '/api/v4/tpo_listen_exercise_questions')
def listen_type_sets(req):
    done = results_of(req)
    for t in load('listen_types.json'):
        for g in t['tpo_groups']:
            if g['question_type'] == req.arg('question_type'):
                return {'status': 0, 'message': '', 'listen_groups': [
                    {'title': listen_set(q)['title'], 'question_id': q, 'audio_url': listen_audio(req, q),
                     'rate': done[('listen_type', q)]['rate'] if ('listen_type', q) in done else ''}
                    for q in g['question_ids']]}
    return {'status': 1, 'message': '没有这个题型'}


@route('GET', '/api/v4/tpo_listen_exercise_questions/get_one')
def listen_type_set(req):
    if listen_set(req.arg('question_id')) is None:
        return {'status': 1, 'message': '没有这一套'}
    return {'status': 0, 'message': '', 'url': listen_xml(req, req.arg('question_id'))}


@route('POST', '/api/v4/tpo_listen_exercise_answers/save_results')
def listen_type_save(req):
    body = req.json()
    qid = int(req.arg('question_id'))
    if req.user() is None or listen_set(qid) is None:
        return {'status': 2, 'message': '提交失败'}
    answers = [r['answer'] for r in sorted(body['questionResults'], key=lambda r: r['questionNum'])]
    listen_save(req, 'listen_type', qid, answers)
    return {'status': 0, 'message': '', 'result': {'correctID': str(qid)}}


@route('GET', '/api/v4/tpo_listen_exercise_answers/results')
def listen_type_results(req):
    qid = int(req.arg('question_id'))
    entry = results_of(req).get(('listen_type', qid))
    if entry is None:
        return {'status': 1, 'message': '这一套还没有做'}
    return dict(listen_results(req, 'listen_type', qid, entry), status=0, message='', **listen_type_next(req, qid))


@route('GET', '/api/v4/tpo_listen_exercise_answers/wrong_results')
def listen_type_wrong(req):
    return listen_wrong(req, 'listen_type', int(req.arg('question_id')))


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

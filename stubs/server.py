#!/usr/bin/env python3
"""Stand-in for the publisher's servers that the app calls, all on 127.0.0.1:15000 and told
apart by the Host header (stubs/hosts points the names here):

- magazine.example, bookstore.example: the online store. Pages in the markup that
  iReader/online/parser/Opnp_Parser reads, built from catalogue.json; images; the magazine
  files, packed from magazines/<id>/ by maga.py and sent from byte ebk2_offset on.
- mobi.update.example: the update check (the latest release in release.json, or "OK") and the
  apk it names, from release/.
- mobi.example: feedback (club=F); logs.example: the usage log; mobi.reader.example: covers.

Feedback, log lines and file requests are recorded, one JSON object a line, under the records
folder (first argument, default target/stub-records); a release.json there replaces stubs' own,
and one that holds a plain string is sent as it is, as a broken server's page would be; a log
line holding the text of a log-refuse file there is refused.

    python3 stubs/server.py [records-folder]
"""
import json
import os
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit
from xml.sax.saxutils import quoteattr

from maga import pack

HERE = os.path.dirname(os.path.abspath(__file__))
RECORDS = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, '..', 'target', 'stub-records'))
PORT = 15000
STORE = 'http://bookstore.example:%d/MTK/?a=' % PORT
SLOW_CHUNK, SLOW_PAUSE = 16384, 0.05
WHITE, DARK, GREY, BLUE = '#ffffff', '#222222', '#666666', '#1a4f9c'


def catalogue():
    with open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8') as f:
        return json.load(f)


def magg(mag):
    return pack(os.path.join(HERE, 'magazines', mag['id']))


# ---- page markup: elements named as the parser's classes, attributes as their setters ----

def el(tag, attrs=None, *children):
    a = ''.join(' %s=%s' % (k, quoteattr(str(v))) for k, v in (attrs or {}).items() if v is not None)
    return '<%s%s>%s</%s>' % (tag, a, ''.join(children), tag) if children else '<%s%s/>' % (tag, a)


def top(tag, attrs=None, *children):
    """A page-level layout: a whole page is redrawn unless partRender names the part."""
    attrs = dict(attrs or {})
    attrs.setdefault('partRender', -1)
    return el(tag, attrs, *children)


def text(s, as_=None, **kw):
    return el('Text', dict({'as': as_, 'textStr': s, 'textColor': DARK, 'textSize': 18}, **kw))


def image(mag, kind, **kw):
    return el('Image', dict({'imageSrc': STORE + 'img&m=%s&k=%s' % (mag['id'], kind)}, **kw))


def page(*layouts, background='default'):
    return ('<?xml version="1.0" encoding="UTF-8"?>\n' + el('page', {'background': background}, *layouts)).encode()


def title_bar(title, back=False):
    left = el('Button', {'as': 'leftButton', 'str': '返回', 'buttonType': 1003}) if back else ''
    return top('TitleBar', {'backGround': -100, 'paddingTop': 4, 'paddingBottom': 4}, left,
               text(title, textColor=WHITE, style=1101),
               el('Button', {'as': 'rightButton', 'searchAddress': STORE + 'search'}))


def tabs():
    buttons = [el('Button', {'str': name, 'buttonAction': STORE + 'tab&t=%d' % i, 'textColor': WHITE})
               for i, name in enumerate(['推荐', '最新'])]
    return top('TabButton', {'backGround': -100}, *buttons)


def magazine_list(mags, part=-1):
    rows = [el('ListItem', {'orientation': 'horizontal', 'backGround': -100, 'itemAction': STORE + 'mag&m=' + m['id']},
               image(m, 'icon1'), text(m['title'], as_='text1'), text(m['subject'], as_='text2', textColor=GREY))
            for m in mags]
    return top('List', {'listType': 1300, 'listItemType': 1500, 'partRender': part}, el('Layout', None, *rows))


def home(q, cat):
    mags = cat['magazines']
    gallery = [el('Layout', None, image(m, 'icon2', imageHei=200, imageAction=STORE + 'pop&m=' + m['id']),
                  text(m['title'], textColor=WHITE, textSize=16)) for m in mags]
    cells = [(c['name'], STORE + 'cat&c=' + c['id']) for c in cat['categories']] + [('全部', STORE + 'cats')]
    rows = [el('Tr', {'paddingTop': 2}, *[el('Td', None, text(name, textAction=link, algin=1209, backGround=-104))
                                         for name, link in cells])]
    grid = [image(m, 'icon1', imageAction=STORE + 'pop&m=' + m['id'], pop='true',
                  imgtext='%s#%s#%s' % (m['title'], m['subject'], m['intro'])) for m in mags]
    pg = int(q.get('pg', '1'))
    prev = STORE + 'home&pg=%d' % (pg - 1) if pg > 1 else None
    return page(title_bar('掌上书城'), tabs(), magazine_list(mags), top('Gallery', None, *gallery),
                top('Text', {'textStr': '分类浏览', 'textSize': 20, 'textColor': DARK, 'backGround': -100, 'paddingLeft': 6}),
                top('TableText', {'backGround': -104, 'paddingTop': 4}, *rows), top('GridImageLayout', None, *grid),
                top('Input', None, el('Button', {'buttonType': 1002, 'buttonAction': STORE + 'search', 'str': '搜索'})),
                top('PreNextPage', None, el('Button', {'buttonAction': prev, 'str': '上一页'}),
                    el('Button', {'buttonAction': STORE + 'home&pg=%d' % (pg + 1), 'str': '下一页'})))


def tab(q, cat):
    """The part of the home page under the tabs: the list, newest first on the second tab."""
    mags = cat['magazines']
    if q.get('t') == '1':
        mags = sorted(mags, key=lambda m: m['date'], reverse=True)
    return page(magazine_list(mags, part=2))


def category(q, cat):
    c = next(c for c in cat['categories'] if c['id'] == q['c'])
    return page(title_bar('分类：' + c['name'], back=True), magazine_list([m for m in cat['magazines'] if m['category'] == c['id']]))


def categories(q, cat):
    """Every category with its magazines, as an expandable list (such a page does not scroll)."""
    groups = [el('Exp_ListItem', {'text': c['name']}, el('Exp_List_Child', None, *[
        text(m['title'], textAction=STORE + 'mag&m=' + m['id']) for m in cat['magazines'] if m['category'] == c['id']]))
        for c in cat['categories']]
    return page(title_bar('全部分类', back=True), top('Exp_List', None, *groups))


def search(q, cat):
    word = q.get('p', '')
    found = [m for m in cat['magazines'] if word and (word in m['title'] or word in m['intro'])]
    note = '找到%d本与“%s”有关的杂志' % (len(found), word)
    return page(title_bar('搜索结果', back=True), top('Text', {'textStr': note, 'textColor': DARK, 'textSize': 18, 'backGround': -100}),
                magazine_list(found))


def card(m):
    texts = [text(s, as_=k, textColor=DARK) for k, s in (('title', m['title']), ('time', m['date']),
                                                          ('info1', m['subject']), ('info2', m['intro']), ('info3', '文件大小：%dKB' % (len(magg(m)) // 1024 + 1)))]
    return top('DownLoadLayout', {'av': m['av']}, image(m, 'icon1'), *texts,
               el('Button', {'buttonType': 1001, 'buttonAction': STORE + 'pay&m=' + m['id']}))


def magazine(q, cat):
    m = find(q, cat)
    texts = el('Layout', {'layoutType': 1403}, text(m['title'], style=1101, textSize=20),
               text(m['subject'], textColor=GREY), text(m['intro']))
    buttons = el('Layout', {'layoutType': 1404},
                 el('Button', {'buttonType': 1001, 'str': '下载', 'buttonAction': STORE + 'pay&m=' + m['id']}),
                 el('Button', {'buttonType': 1000, 'author': m['title'], 'str': '收藏', 'buttonAction': STORE + 'mag&m=' + m['id']}))
    return page(title_bar(m['title'], back=True), top('Abstruct', {'paddingLeft': 4, 'paddingTop': 4}, image(m, 'cover'), texts, buttons),
                card(m))


def pop(q, cat):
    """The pop-up detail page: download card, title, table, title, list (PopActivity's order)."""
    m = find(q, cat)
    rows = [el('Tr', None, el('Td', None, text(k, textColor=GREY)), el('Td', None, text(v)))
            for k, v in (('刊名', m['title']), ('刊期', m['subject']), ('发行', m['date']))]
    others = [o for o in cat['magazines'] if o['id'] != m['id']]
    return page(card(m), top('Text', {'textStr': '杂志信息', 'textColor': DARK, 'backGround': -100}),
                top('TableText', {'backGround': -104}, *rows),
                top('Text', {'textStr': '相关杂志', 'textColor': DARK, 'backGround': -100}), magazine_list(others))


def pay(q, cat):
    """The pay page: its link names the file; a paid issue also names the SMS address."""
    m = find(q, cat)
    link = {'href': STORE + 'file&m=' + m['id'], 'textStr': '下载《%s》' % m['title'], 'textColor': BLUE, 'textSize': 18,
            'fileName': '%s%s.magg' % (m['title'], m['subject']), 'fileSize': len(magg(m)), 'fileId': cat['magazines'].index(m) + 1,
            'smsAddr': m.get('sms'), 'smsContent': m.get('smscontent')}
    return page(title_bar('下载', back=True), top('A', link), top('Text', {'textStr': m.get('price', '本期免费'), 'textColor': DARK}))


def find(q, cat):
    return next(m for m in cat['magazines'] if m['id'] == q['m'])


PAGES = {'home': home, 'tab': tab, 'cat': category, 'cats': categories, 'search': search, 'mag': magazine, 'pop': pop, 'pay': pay}
# The store's lists and home page travel compressed; the rest as plain markup.
ZIPPED = ('home', 'tab', 'cat', 'cats')


def record(name, entry):
    os.makedirs(RECORDS, exist_ok=True)
    with open(os.path.join(RECORDS, name), 'a', encoding='utf-8') as f:
        f.write(json.dumps(entry, ensure_ascii=False) + '\n')


def refused(line):
    """A log line holding the text of log-refuse in the records folder is refused, as by a busy server."""
    path = os.path.join(RECORDS, 'log-refuse')
    if os.path.exists(path):
        with open(path, encoding='utf-8') as f:
            return f.read() in line
    return False


def release():
    for folder in (RECORDS, HERE):
        path = os.path.join(folder, 'release.json')
        if os.path.exists(path):
            with open(path, encoding='utf-8') as f:
                return json.load(f)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        host = (self.headers.get('Host') or '').split(':')[0]
        self.log_message('GET %s', self.path)
        try:
            if host == 'magazine.example':
                return self.store({'a': 'home'})
            if host == 'bookstore.example':
                return self.store(q)
            if host in ('mobi.example', 'mobi.update.example') and q.get('club') == 'F':
                return self.feedback(q)
            if host == 'mobi.update.example':
                return self.update(url.path)
            if host == 'logs.example':
                if refused(q.get('j') or ''):
                    return self.send(b'busy', 'text/plain')
                record('usage.log', {'line': q.get('j')})
                return self.send(b'OK', 'text/plain')
            if host == 'mobi.reader.example':
                return self.store({'a': 'img', 'm': q.get('b'), 'k': 'cover'})
        except (KeyError, StopIteration, OSError):
            pass
        self.send(b'not found', 'text/plain', 404)

    def store(self, q):
        cat = catalogue()
        action = q.get('a', 'home')
        if action == 'img':
            with open(os.path.join(HERE, 'magazines', find(q, cat)['id'], 'images', q['k'] + '.jpg'), 'rb') as f:
                return self.send(f.read(), 'image/png')
        if action == 'file':
            offset = int(q.get('ebk2_offset', '0'))
            record('downloads.log', {'m': q['m'], 'offset': offset})
            return self.send(magg(find(q, cat))[offset:], 'application/octet-stream', slow=True)
        body = PAGES[action](q, cat)
        if action in ZIPPED:
            return self.send(zlib.compress(body), 'application/x-gzip')
        self.send(body, 'text/html; charset=utf-8')

    def feedback(self, q):
        if q.get('p', '0') in ('', '0'):
            return self.send(b'no message', 'text/plain', 400)
        record('feedback.log', {k: q.get(k) for k in ('club', 't', 'p', 'm', 'q')})
        self.send(b'OK', 'text/plain')

    def update(self, path):
        if path.startswith('/release/'):
            with open(os.path.join(HERE, 'release', os.path.basename(path)), 'rb') as f:
                return self.send(f.read(), 'application/vnd.android.package-archive')
        rel = release()
        if isinstance(rel, str):
            return self.send(rel.encode(), 'text/html')
        if not rel:
            return self.send(b'OK', 'text/plain')
        answer = {'VesionId': rel['version'], 'Updateinfo': rel['notes'],
                  'UpdateUrl': 'http://mobi.update.example:%d/release/%s' % (PORT, quote(rel['apk']))}
        self.send(json.dumps(answer, ensure_ascii=False).encode(), 'application/json')

    def send(self, body, content_type, status=200, slow=False):
        """Status, type and exact length in a short header, the connection closed after the body,
        as a mobile network delivers it: the status line alone first, then the rest. A slow body
        goes SLOW_CHUNK bytes every SLOW_PAUSE seconds."""
        head = 'HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n' % (
            status, 'OK' if status == 200 else 'Error', content_type, len(body))
        data = head.encode() + body
        cuts = [0] + list(range(head.index('\r\n') + 2, len(data), SLOW_CHUNK if slow else len(data))) + [len(data)]
        self.close_connection = True
        for i in range(len(cuts) - 1):
            if i:
                time.sleep(SLOW_PAUSE if slow else 0.01)
            self.wfile.write(data[cuts[i]:cuts[i + 1]])

    def log_message(self, fmt, *args):
        sys.stderr.write('stub %s %s\n' % (self.headers.get('Host'), fmt % args))


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()

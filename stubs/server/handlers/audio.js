// Audio stream seats of the stub server: join requests, invitations, taking and leaving a seat and
// the seat microphones. A stream (store.streams, filled by stream.js's startStreaming) has one main
// broadcaster (user_id) and up to three co-broadcasters, so four seats in all (audioBtn1-4). A
// viewer takes a seat (joinBroadcasting) only after the host accepted their request or they
// accepted the host's invitation.
const MAX_CO_BROADCASTERS = 3;

const str = v => (v === undefined || v === null ? '' : String(v));
const now = () => Math.floor(Date.now() / 1000);

function streamOf(req, store) {
  const s = (store.streams || []).find(x => str(x.streaming_id) === str(req.streaming_id)
    || (req.streaming_channel_name && str(x.streaming_channel_name) === str(req.streaming_channel_name)));
  if (!s) return null;
  s.co_broadcasters = s.co_broadcasters || [];
  s.viewers = s.viewers || [];
  s.requests = s.requests || [];
  s.invitations = s.invitations || [];
  s.approved = s.approved || [];
  if (s.main_is_mic_on === undefined) s.main_is_mic_on = 1;
  return s;
}

const isLive = s => s && str(s.status) !== '0';
const isHost = (s, user) => str(s.user_id) === str(user.user_id);
const isCo = (s, userId) => s.co_broadcasters.some(c => str(c.user_id) === str(userId));
const viewerIds = s => s.viewers.map(v => str(typeof v === 'object' ? v.user_id : v));

function broadcaster(store, userId, isMicOn) {
  const u = store.userById(userId) || {};
  return {
    streamer_id: Number(userId), username: str(u.username), gender: Number(u.gender || 0), is_mic_on: isMicOn,
    thumb_profile_picture: str(u.thumb_profile_picture), profile_picture: str(u.profile_picture),
  };
}

// The seats as joinStreaming's reply carries them: the main broadcaster, then the co-broadcasters
// in the order they sat down.
function seats(store, s) {
  return {
    streaming_id: s.streaming_id,
    main_broadcaster: broadcaster(store, s.user_id, s.main_is_mic_on),
    co_broadcasters: s.co_broadcasters.map(c => broadcaster(store, c.user_id, c.is_mic_on)),
  };
}

const pending = s => ({ total_pending_requests: String(s.requests.length) });

function roomPush(ctx, s, method, data, msg) {
  ctx.room(s.streaming_channel_name || s.streaming_id).push(method, data, msg);
}

module.exports = {
  // A viewer asks the host for a seat; the host's request icon shows the pending count.
  sendStreamingRequest(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    const me = str(ctx.user.user_id);
    if (isHost(s, ctx.user) || isCo(s, me)) return ctx.fail('You are already on a seat');
    if (s.co_broadcasters.length >= MAX_CO_BROADCASTERS) return ctx.fail('All seats are taken');
    if (s.requests.some(r => str(r.user_id) === me)) return ctx.fail('Request already sent');
    s.requests.push({ streaming_requests_id: ctx.store.id('streamingRequest'), user_id: Number(me), created_date: now() });
    ctx.push(s.user_id, 'streamingRequest', pending(s));
    return ctx.ok(pending(s), 'Request sent');
  },

  getStreamingRequests(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (!isHost(s, ctx.user)) return ctx.fail('Only the host sees the requests');
    const size = 15;
    const pageNo = Math.max(1, Number(req.page_no) || 1);
    const rows = s.requests.slice((pageNo - 1) * size, pageNo * size).map(r => {
      const u = ctx.store.userById(r.user_id) || {};
      return {
        created_date: r.created_date, streaming_requests_id: r.streaming_requests_id, user_id: r.user_id,
        username: str(u.username), thumb_profile_picture: str(u.thumb_profile_picture), gender: Number(u.gender || 0),
      };
    });
    return ctx.ok(rows);
  },

  acceptStreamingRequest(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    if (!isHost(s, ctx.user)) return ctx.fail('Only the host can accept requests');
    const r = s.requests.find(x => str(x.streaming_requests_id) === str(req.streaming_requests_id));
    if (!r) return ctx.fail('Request not found');
    if (s.co_broadcasters.length >= MAX_CO_BROADCASTERS) return ctx.fail('All seats are taken');
    s.requests = s.requests.filter(x => x !== r);
    if (!s.approved.includes(str(r.user_id))) s.approved.push(str(r.user_id));
    ctx.push(r.user_id, 'streamingRequestAccepted', { streaming_id: s.streaming_id }, 'Your request was accepted');
    return ctx.ok(pending(s), 'Request accepted');
  },

  rejectStreamingRequest(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (!isHost(s, ctx.user)) return ctx.fail('Only the host can reject requests');
    const r = s.requests.find(x => str(x.streaming_requests_id) === str(req.streaming_requests_id));
    if (!r) return ctx.fail('Request not found');
    s.requests = s.requests.filter(x => x !== r);
    return ctx.ok(pending(s), 'Request rejected');
  },

  // The host invites a viewer; the viewer has 60 s to accept before the app rejects it.
  sendStreamingInvitation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    if (!isHost(s, ctx.user)) return ctx.fail('Only the host can invite');
    const target = str(req.user_id);
    if (!viewerIds(s).includes(target)) return ctx.fail('The user is not watching');
    if (isCo(s, target)) return ctx.fail('The user is already on a seat');
    if (s.co_broadcasters.length >= MAX_CO_BROADCASTERS) return ctx.fail('All seats are taken');
    const inv = { streaming_invitations_id: ctx.store.id('streamingInvitation'), user_id: target, created_date: now() };
    s.invitations = s.invitations.filter(i => str(i.user_id) !== target);
    s.invitations.push(inv);
    ctx.push(target, 'streamingInvitation', {
      streaming_invitations_id: inv.streaming_invitations_id, streaming_id: s.streaming_id,
      username: str(ctx.user.username), message: 'invited you to join the voice chat',
    });
    return ctx.ok({ streaming_invitations_id: inv.streaming_invitations_id }, 'Invitation sent');
  },

  acceptStreamingInvitation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    const me = str(ctx.user.user_id);
    const inv = s.invitations.find(i => str(i.streaming_invitations_id) === str(req.streaming_invitations_id) && str(i.user_id) === me);
    if (!inv) return ctx.fail('Invitation not found');
    if (s.co_broadcasters.length >= MAX_CO_BROADCASTERS) return ctx.fail('All seats are taken');
    s.invitations = s.invitations.filter(i => i !== inv);
    if (!s.approved.includes(me)) s.approved.push(me);
    return ctx.ok({ streaming_id: s.streaming_id }, 'Invitation accepted');
  },

  rejectStreamingInvitation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    const me = str(ctx.user.user_id);
    const inv = s.invitations.find(i => str(i.streaming_invitations_id) === str(req.streaming_invitations_id) && str(i.user_id) === me);
    if (!inv) return ctx.fail('Invitation not found');
    s.invitations = s.invitations.filter(i => i !== inv);
    return ctx.ok({}, 'Invitation rejected');
  },

  // Takes the next free seat; the seats are filled in join order.
  joinBroadcasting(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    const me = str(ctx.user.user_id);
    if (isHost(s, ctx.user) || isCo(s, me)) return ctx.fail('You are already on a seat');
    if (!s.approved.includes(me)) return ctx.fail('The host has not invited you');
    if (s.co_broadcasters.length >= MAX_CO_BROADCASTERS) return ctx.fail('All seats are taken');
    s.approved = s.approved.filter(a => a !== me);
    s.co_broadcasters.push({ user_id: Number(me), is_mic_on: 1 });
    const data = seats(ctx.store, s);
    roomPush(ctx, s, 'broadcastersUpdated', data);
    return ctx.ok(data, 'You are on a seat now');
  },

  leaveBroadcasting(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    const me = str(ctx.user.user_id);
    if (!isCo(s, me)) return ctx.fail('You are not on a seat');
    s.co_broadcasters = s.co_broadcasters.filter(c => str(c.user_id) !== me);
    const data = seats(ctx.store, s);
    roomPush(ctx, s, 'broadcasterLeft', data);
    return ctx.ok(data, 'You left the seat');
  },

  // The host switches any seat's microphone, a co-broadcaster only their own.
  muteUnmuteMic(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!isLive(s)) return ctx.fail('The voice chat has been ended');
    const target = str(req.user_id);
    if (!isHost(s, ctx.user) && target !== str(ctx.user.user_id)) return ctx.fail('Only the host can switch this microphone');
    const on = str(req.is_mic_on) === '1' ? 1 : 0;
    if (str(s.user_id) === target) s.main_is_mic_on = on;
    else {
      const c = s.co_broadcasters.find(x => str(x.user_id) === target);
      if (!c) return ctx.fail('The user is not on a seat');
      c.is_mic_on = on;
    }
    const data = seats(ctx.store, s);
    roomPush(ctx, s, 'broadcastersUpdated', data);
    return ctx.ok(data, on ? 'Microphone on' : 'Microphone off');
  },

  // Closes a stream whose host is no longer in its channel (the status check said so).
  endDeadStreaming(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const s = streamOf(req, ctx.store);
    if (!s) return ctx.fail('Stream not found');
    if (isLive(s) && s.in_channel !== false) return ctx.fail('The stream is live');
    s.status = 0;
    return ctx.ok({ streaming_id: s.streaming_id }, 'The voice chat has been ended');
  },

  http: {
    // The engine's channel-user status (the app checks it before joining a stream): the host is in
    // the channel while the stream is live.
    'GET /channel/user/property'(query, ctx) {
      const s = (ctx.store.streams || []).find(x => str(x.streaming_channel_name) === str(query.channel)
        && str(x.user_id) === str(query.uid));
      const inChannel = !!s && str(s.status) !== '0' && s.in_channel !== false;
      return { success: true, data: { in_channel: inChannel, role: inChannel ? 1 : 0 } };
    },
  },
};

% A diagnostic causes each later one in its own substation or in a
% substation that its substation feeds.
relationship(Cause, Effect) :-
	diagnostic(Cause, S1, T1), diagnostic(Effect, S2, T2),
	T1 < T2, linked(S1, S2).
linked(S, S).
linked(S1, S2) :- feeds(S1, S2).
